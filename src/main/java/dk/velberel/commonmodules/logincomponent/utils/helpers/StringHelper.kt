package dk.velberel.commonmodules.logincomponent.utils.helpers

class StringHelper {

    /**
     * Consecutive spaces produce empty words, and mapNotNull drops them, so "Jane  Doe" still
     * gives "JD", and an empty or blank string gives "".
     */
    companion object {

        /**
         * Use to get initials from a String (words separated by spaces)
         * <p>
         * Example
         * StringHelper.getInitials("Jane Doe") ==> "JD"
         * @param str the full string
         * @return initial from each word in string separated by space.
         */
        fun getInitials(str: String): String = str.split(' ')
            .mapNotNull { it.firstOrNull()?.toString() }
            .fold("") { acc, s -> acc + s }

    }

}
