/*
 * Lazily builds one instance from the argument of the first call, using double-checked locking, so
 * the arguments of later calls are ignored.
 */
package dk.velberel.nememployee.models.singleton

open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    /**
     * Volatile lets the unlocked read see a fully published instance.
     */
    @Volatile private var instance: T? = null

    fun getInstance(arg: A): T {
        val existing = instance
        if (existing != null) {
            return existing
        }

        return synchronized(this) {
            val existingUnderLock = instance
            if (existingUnderLock != null) {
                existingUnderLock
            } else {
                val created = creator!!(arg)
                instance = created
                // Dropping the creator lets its captured references be garbage collected.
                creator = null
                created
            }
        }
    }
}
