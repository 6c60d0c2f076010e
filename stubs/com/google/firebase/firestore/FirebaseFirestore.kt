// Stand-in for the Firebase Firestore client, which is not served here and has no server on this
// machine. It does the lookup for real from a local JSON store,
// { "<collection>": { "<document>": { "<field>": value, ... } } }, named by the system property
// firestore.data (default stubs/firestore.json) and read at each get().
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import org.json.JSONObject
import java.io.File

class FirebaseFirestore private constructor() {
    fun collection(collectionPath: String) = CollectionReference(collectionPath)

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class CollectionReference internal constructor(private val collectionPath: String) {
    fun document(documentPath: String) = DocumentReference(collectionPath, documentPath)
}

class DocumentReference internal constructor(
    private val collectionPath: String,
    private val documentPath: String
) {
    /** A missing document succeeds with null data; a store that can't be read or parsed fails. */
    fun get(): Task<DocumentSnapshot> {
        val source = TaskCompletionSource<DocumentSnapshot>()
        try {
            val store = JSONObject(File(System.getProperty("firestore.data", "stubs/firestore.json")).readText())
            val document = store.optJSONObject(collectionPath)?.optJSONObject(documentPath)
            source.setResult(DocumentSnapshot(document?.let { fields ->
                fields.keys().asSequence().associateWith { fields.get(it) }
            }))
        } catch (e: Exception) {
            source.setException(e)
        }
        return source.task
    }
}

class DocumentSnapshot internal constructor(val data: Map<String, Any>?)
