/*
 * Holds an order's name, address and date exactly as passed in. There are no setters, so a built
 * order never changes.
 */
package quickfix.today.application;

/**
 * One previous order from the server's "history" array.
 */
public class OrderDataSet {
    private String name, address, date;

    public OrderDataSet(String name, String address, String date) {
        this.name = name;
        this.address = address;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDate() {
        return date;
    }
}
