// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: the cloud service cannot be reached here; hands out an instance token made in this process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private val instanceToken = UUID.randomUUID().toString().replace("-", "")

    /** The instance token, the same for the whole process. */
    val token: Task<String>
        get() = Tasks.forResult(instanceToken)

    companion object {
        private val INSTANCE = FirebaseMessaging()

        fun getInstance(): FirebaseMessaging = INSTANCE
    }
}
