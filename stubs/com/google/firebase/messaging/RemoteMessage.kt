// Stand-in for Firebase Cloud Messaging's RemoteMessage: the cloud service cannot be reached here; a push message's data and notification.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>, val notification: Notification?) {

    class Notification(val title: String?, val body: String?)
}
