/*
 * Turns the services JSON array into ServicesDataSet objects, each carrying its ServiceCategory
 * list. All parsing happens in the constructor, and getServiceList returns that result list
 * itself.
 */
package quickfix.today.application;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceParser {

    ArrayList<ServicesDataSet> serviceList;

    public ServiceParser(JSONArray jsonArrayOfServices){
        serviceList = new ArrayList<>();
        for(int i = 0 ; i < jsonArrayOfServices.length() ; i++){
            // The try covers one whole service, so one bad field drops only that service and its
            // sub-categories; if the second of three entries lacks "sub_categories", the list
            // holds the first and third.
            try{
                JSONObject serviceJsonObject = jsonArrayOfServices.getJSONObject(i);
                // Each service needs name, icon_url and code; getString throws JSONException when
                // a key is missing.
                ServicesDataSet servicesDataSet = new ServicesDataSet(
                        serviceJsonObject.getString("name"),
                        serviceJsonObject.getString("icon_url"),
                        serviceJsonObject.getString("code")
                );
                ArrayList<ServiceCategory> serviceCategories = new ArrayList<>();
                JSONArray jsonSubCategories = serviceJsonObject.getJSONArray("sub_categories");
                for(int j =0 ; j < jsonSubCategories.length() ; j++){
                    JSONObject singleServiceCategory = jsonSubCategories.getJSONObject(j);
                    serviceCategories.add(new ServiceCategory(
                            singleServiceCategory.getString("name"),
                            singleServiceCategory.getString("code"),
                            singleServiceCategory.getString("cost_range"),
                            singleServiceCategory.getString("note"),
                            singleServiceCategory.getString("icon_url")
                    ));
                }
                // Attached only after every sub-category has parsed, so a listed service never has
                // a partial category list.
                servicesDataSet.setServices(serviceCategories);
                serviceList.add(servicesDataSet);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public ArrayList<ServicesDataSet> getServiceList(){
        return serviceList;
    }
}
