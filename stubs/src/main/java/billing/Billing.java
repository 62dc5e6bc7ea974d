package billing;

/**
 * Stand-in for the app store's billing service: every purchase answers unpaid. Only a test's own
 * call to {@link #setPaid} makes it answer paid.
 */
public class Billing {

    private static boolean paid = false;

    public static void setPaid(boolean value) {
        paid = value;
    }

    /** Asks the store for a product; true when it was paid for. */
    public static boolean purchase(String product) {
        return paid;
    }

    /** Asks the store whether a product was bought before; true only when a test set it paid. */
    public static boolean restore(String product) {
        return paid;
    }
}
