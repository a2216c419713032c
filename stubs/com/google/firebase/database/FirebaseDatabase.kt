// Stand-in for Firebase Realtime Database, the leaderboard's server, which no registry serves: a
// small working database in this process's memory, one per process. Data is a tree of maps: an
// object is stored as the map of its getters and read back through its no-argument constructor
// and its setters. A listener hears the data of its place at once and after every change there or
// below it, until it is removed.
package com.google.firebase.database

import java.util.UUID

class FirebaseDatabase private constructor() {
    internal val root = LinkedHashMap<String, Any?>()
    internal val listeners = mutableListOf<Pair<List<String>, ValueEventListener>>()

    fun getReference(path: String) = DatabaseReference(this, path.split("/").filter { it.isNotEmpty() })

    internal fun read(path: List<String>): Any? =
        path.fold(root as Any?) { node, name -> (node as? Map<*, *>)?.get(name) }

    companion object {
        private val instance = FirebaseDatabase()

        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: List<String>) {
    val key: String? get() = path.lastOrNull()

    fun child(pathString: String) = DatabaseReference(database, path + pathString.split("/").filter { it.isNotEmpty() })

    /** A child under a new unique key; nothing is stored until its setValue. */
    fun push() = child(UUID.randomUUID().toString())

    /** Stores the value here (null removes it), then tells the listeners here and above. */
    @Suppress("UNCHECKED_CAST")
    fun setValue(value: Any?) {
        var node = database.root
        for (name in path.dropLast(1)) {
            node = node[name] as? LinkedHashMap<String, Any?> ?: LinkedHashMap<String, Any?>().also { node[name] = it }
        }
        val tree = toTree(value)
        if (tree == null) node.remove(path.last()) else node[path.last()] = tree
        for ((place, listener) in database.listeners.toList()) {
            if (path.take(place.size) == place) listener.onDataChange(DataSnapshot(place.lastOrNull(), database.read(place)))
        }
    }

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listeners.add(path to listener)
        listener.onDataChange(DataSnapshot(key, database.read(path)))
        return listener
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.listeners.removeAll { it.second === listener }
    }

    private fun toTree(value: Any?): Any? = when (value) {
        null, is String, is Number, is Boolean -> value
        is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key.toString() to toTree(it.value) }
        else -> value.javaClass.methods
            .filter { it.name.startsWith("get") && it.name != "getClass" && it.parameterCount == 0 }
            .associateTo(LinkedHashMap<String, Any?>()) { it.name.substring(3).replaceFirstChar(Char::lowercaseChar) to toTree(it.invoke(value)) }
    }
}

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>)?.map { DataSnapshot(it.key.toString(), it.value) } ?: emptyList()

    /** The value stored here as valueType: a map is read into a new valueType through its setters. */
    fun <T> getValue(valueType: Class<T>): T? {
        if (value !is Map<*, *>) return valueType.cast(value)
        val instance = valueType.getDeclaredConstructor().newInstance()
        for ((name, field) in value) {
            val setter = "set" + name.toString().replaceFirstChar(Char::uppercaseChar)
            valueType.methods.firstOrNull { it.name == setter && it.parameterCount == 1 }?.invoke(instance, field)
        }
        return instance
    }
}

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class DatabaseError
