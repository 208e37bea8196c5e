/*
 * Holds one top-level service with its name, image URL and code fixed at construction. Its
 * ServiceCategory list stays null until setServices, which ServiceParser calls right after
 * construction; getServices returns that list itself.
 */
package quickfix.today.application;

import java.util.ArrayList;

public class ServicesDataSet {
    private String name, image_url, code;
    private ArrayList<ServiceCategory> services;

    public ServicesDataSet(String name, String image_url, String code) {
        this.name = name;
        this.image_url = image_url;
        this.code = code;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<ServiceCategory> getServices() {
        return services;
    }

    public void setServices(ArrayList<ServiceCategory> services) {
        this.services = services;
    }
}
