package com.github.daldafen.nobobutton;

public final class R {
    private R() {}

    public static final class styleable {
        private styleable() {}

        public static int[] NoboButton = {
                R.attr.nb_backgroundColor, R.attr.nb_borderColor, R.attr.nb_borderWidth, R.attr.nb_disableColor,
                R.attr.nb_disabledTextColor, R.attr.nb_drawableResource, R.attr.nb_enabled, R.attr.nb_focusColor,
                R.attr.nb_fontIcon, R.attr.nb_gravity, R.attr.nb_iconColor, R.attr.nb_iconPadding, R.attr.nb_iconPosition,
                R.attr.nb_iconSize, R.attr.nb_radius, R.attr.nb_text, R.attr.nb_textAllCaps, R.attr.nb_textColor,
                R.attr.nb_textSize, R.attr.nb_textStyle
        };

        public static int NoboButton_nb_backgroundColor = 0;
        public static int NoboButton_nb_borderColor = 1;
        public static int NoboButton_nb_borderWidth = 2;
        public static int NoboButton_nb_disableColor = 3;
        public static int NoboButton_nb_disabledTextColor = 4;
        public static int NoboButton_nb_drawableResource = 5;
        public static int NoboButton_nb_enabled = 6;
        public static int NoboButton_nb_focusColor = 7;
        public static int NoboButton_nb_fontIcon = 8;
        public static int NoboButton_nb_gravity = 9;
        public static int NoboButton_nb_iconColor = 10;
        public static int NoboButton_nb_iconPadding = 11;
        public static int NoboButton_nb_iconPosition = 12;
        public static int NoboButton_nb_iconSize = 13;
        public static int NoboButton_nb_radius = 14;
        public static int NoboButton_nb_text = 15;
        public static int NoboButton_nb_textAllCaps = 16;
        public static int NoboButton_nb_textColor = 17;
        public static int NoboButton_nb_textSize = 18;
        public static int NoboButton_nb_textStyle = 19;

        public static int[] ViewButton = {
                R.attr.nb_backgroundColor, R.attr.nb_borderColor, R.attr.nb_borderWidth, R.attr.nb_disableColor,
                R.attr.nb_enabled, R.attr.nb_focusColor, R.attr.nb_radius, R.attr.nb_shape
        };

        public static int ViewButton_nb_backgroundColor = 0;
        public static int ViewButton_nb_borderColor = 1;
        public static int ViewButton_nb_borderWidth = 2;
        public static int ViewButton_nb_disableColor = 3;
        public static int ViewButton_nb_enabled = 4;
        public static int ViewButton_nb_focusColor = 5;
        public static int ViewButton_nb_radius = 6;
        public static int ViewButton_nb_shape = 7;
    }

    public static final class attr {
        private attr() {}

        public static int nb_backgroundColor = 0x7f040412;
        public static int nb_borderColor = 0x7f040413;
        public static int nb_borderWidth = 0x7f040414;
        public static int nb_disableColor = 0x7f040415;
        public static int nb_disabledTextColor = 0x7f040416;
        public static int nb_drawableResource = 0x7f040417;
        public static int nb_enabled = 0x7f040418;
        public static int nb_focusColor = 0x7f040419;
        public static int nb_fontIcon = 0x7f04041a;
        public static int nb_gravity = 0x7f04041b;
        public static int nb_iconColor = 0x7f04041c;
        public static int nb_iconPadding = 0x7f04041d;
        public static int nb_iconPosition = 0x7f04041e;
        public static int nb_iconSize = 0x7f04041f;
        public static int nb_radius = 0x7f040420;
        public static int nb_shape = 0x7f040421;
        public static int nb_text = 0x7f040422;
        public static int nb_textAllCaps = 0x7f040423;
        public static int nb_textColor = 0x7f040424;
        public static int nb_textSize = 0x7f040425;
        public static int nb_textStyle = 0x7f040426;
    }

    public static final class id {
        private id() {}

        public static int bottom = 0x7f0a0081;
        public static int center = 0x7f0a00b0;
        public static int left = 0x7f0a0204;
        public static int right = 0x7f0a0349;
        public static int top = 0x7f0a0403;
    }
}
