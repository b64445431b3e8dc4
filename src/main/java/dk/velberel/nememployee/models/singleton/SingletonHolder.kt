package dk.velberel.nememployee.models.singleton

open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val i = instance
        if (i != null) {
            return i
        }

        // Rechecked under the lock so two racing callers never both run creator.
        return synchronized(this) {
            val i2 = instance
            if (i2 != null) {
                i2
            } else {
                val created = creator!!(arg)
                instance = created
                // Releases the lambda's captures; after this, instance is set and creator is never
                // called.
                creator = null
                created
            }
        }
    }
}
