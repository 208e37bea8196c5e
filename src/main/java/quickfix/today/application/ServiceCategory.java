/*
 * Holds one orderable sub-category, with all fields set once and exposed only by getters. Being
 * Serializable lets an ArrayList of them travel as OrderService's "services" extra.
 */
package quickfix.today.application;

import java.io.Serializable;

public class ServiceCategory implements Serializable {
    private String name, code, costRange, note, icon_url;

    public ServiceCategory(String name, String code, String costRange, String note, String icon_url) {
        this.name = name;
        this.code = code;
        this.costRange = costRange;
        this.note = note;
        this.icon_url = icon_url;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCostRange() {
        return costRange;
    }

    public String getNote() {
        return note;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
