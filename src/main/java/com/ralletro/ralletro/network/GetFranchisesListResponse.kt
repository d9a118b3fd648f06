package com.ralletro.ralletro.network

// Data Models for Franchises API

// Response structure for Franchises
data class GetFranchisesListResponse(
    val result: GetFranchisesListResult?
)
