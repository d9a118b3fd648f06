/*
 * Lists cast and crew entries, each row showing a portrait, a name and a role, and opens
 * MovieListActivity for that person when tapped. Binding splits on the Person subtype and pulls
 * the matching fields. It then hands them to one shared binder, so both kinds render and navigate
 * the same way.
 */
package com.ralletro.ralletro

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView

class ActorCrewAdapter(
    private val people: List<Person>
) : RecyclerView.Adapter<ActorCrewAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ShapeableImageView = view.findViewById(R.id.personImageView)
        val nameTextView: TextView = view.findViewById(R.id.personNameTextView)
        val roleTextView: TextView = view.findViewById(R.id.personRoleTextView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_actor_crew, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val person = people[position]
        // The context is taken from the row view, so the Glide request and the started activity
        // both use the context that hosts the list.
        val context: Context = holder.itemView.context

        // Actors show their character as the role and crew show their job. Both pass their own
        // name as the list title.
        when (person) {
            is Person.Actor -> {
                val cast = person.castMember
                bindPerson(
                    holder = holder,
                    context = context,
                    name = cast.name,
                    role = cast.character,
                    imageUrl = cast.image,
                    personId = cast.id,
                    title = cast.name
                )
            }
            is Person.Crew -> {
                val crew = person.crewMember
                bindPerson(
                    holder = holder,
                    context = context,
                    name = crew.name,
                    role = crew.job,
                    imageUrl = crew.image,
                    personId = crew.id,
                    title = crew.name
                )
            }
        }
    }

    /**
     * All fields are nullable. A null name or role leaves that text empty, and a null image URL is
     * passed to Glide, which then shows the default avatar drawable instead.
     */
    private fun bindPerson(
        holder: ViewHolder,
        context: Context,
        name: String?,
        role: String?,
        imageUrl: String?,
        personId: Long?,
        title: String?
    ) {
        holder.nameTextView.text = name
        holder.roleTextView.text = role

        Glide.with(context)
            .load(imageUrl)
            .placeholder(R.drawable.ic_avatar_default)
            .error(R.drawable.ic_avatar_default)
            .into(holder.imageView)

        // The listener is replaced on every bind, so a recycled holder never opens the previous
        // person's list.
        holder.itemView.setOnClickListener {
            // With no id the tap does nothing. Otherwise the Long id is converted with toInt
            // before it goes into the intent.
            personId?.let {
                val intent = Intent(context, MovieListActivity::class.java).apply {
                    putExtra("list_type", "person")
                    putExtra("extra_list_id", it.toInt())
                    putExtra("list_title", title)
                }
                context.startActivity(intent)
            }
        }
    }

    override fun getItemCount(): Int = people.size
}
