package dk.velberel.nememployee.api;

public class AppConfig {

    /**
     * Whether id is among itemIds. A null array holds nothing.
     */
    public static boolean hasItem(int id, int[] itemIds) {
        if (itemIds != null) {
            for (int itemId : itemIds) {
                if (itemId == id) {
                    return true;
                }
            }
        }

        return false;
    }
}
