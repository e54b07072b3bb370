package com.brivimex.atelier.data.api

enum class ApiStatuses(private val status: String) {
    WARNING("WARNING"), //Warning feedback status
    OK("OK"), //Success feedback status
    ERROR("ERROR"); //Error feedback status

    override fun toString(): String {
        return status
    }
}
