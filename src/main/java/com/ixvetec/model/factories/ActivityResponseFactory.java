/*
 * Builds an ActivityResponse from activity-stream JSON. Under the response object, it parses the
 * activitybits entries with ActivityItemFactory and copies the paging counts from actdata. From a
 * top-level show object, it reads the display flags. A null input returns null. Any non-null input
 * returns a response, even when none of these keys are present.
 */
package com.ixvetec.model.factories;

import com.ixvetec.model.beans.ActivityResponse;

import org.json.JSONObject;

public class ActivityResponseFactory implements ModelFactory<ActivityResponse>{
    
    private static final String RESPONSE_JSON_FIELD = "response";
    private static final String ACTIVITYBITS_JSON_FIELD = "activitybits";
    
    private static final String FILTERBAR_JSON_FIELD = "filterbar";
    
    private static final String COUNT = "count";
    private static final String PER_PAGE = "perpage";
    private static final String TOTAL_COUNT = "totalcount";
        
    private static final String ACTDATA = "actdata";

    private static final String SHOW_JSON_FIELD = "show";
    private static final String AS_BLOG_JSON_FIELD = "as_blog";
    private static final String AS_CMS_JSON_FIELD = "as_cms";
    private static final String AS_SOCIALGROUP_JSON_FIELD = "as_socialgroup";
        
    /**
     * One shared, stateless instance, returned by getFactory.
     */
    private static ActivityResponseFactory factory = new ActivityResponseFactory();
    
    public static ActivityResponseFactory getFactory() {
        return factory;
    }
    
    @Override
    public ActivityResponse create(JSONObject json) {
	ActivityResponse activityResponse = null;
	if (json != null) {
	    activityResponse = new ActivityResponse();
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // skips the whole response block.
            if(!json.isNull(RESPONSE_JSON_FIELD)) {
                JSONObject jsonObj = json.optJSONObject(RESPONSE_JSON_FIELD);
                if(jsonObj != null) {
                    if(!jsonObj.isNull(ACTIVITYBITS_JSON_FIELD)) {
                        // The raw value is passed through unchanged. JsonUtil.optModelObjectList
                        // turns it into a list, building each entry with ActivityItemFactory.
                        activityResponse.setActivities(JsonUtil.optModelObjectList(jsonObj.opt(ACTIVITYBITS_JSON_FIELD), ActivityItemFactory.getFactory()));
                    }
                    
                    // Each count is copied only when present and non-null, so an absent count
                    // keeps whatever the ActData object already holds.
                    if(jsonObj.optJSONObject(ACTDATA) != null) {
                        JSONObject jsonObjActData = jsonObj.optJSONObject(ACTDATA);
                        if(!jsonObjActData.isNull(COUNT)) {
                            activityResponse.getActData().setCount(jsonObjActData.optInt(COUNT));
                        }
                        
                        if(!jsonObjActData.isNull(PER_PAGE)) {
                            activityResponse.getActData().setPerPage(jsonObjActData.optInt(PER_PAGE));
                        }
                        
                        if(!jsonObjActData.isNull(TOTAL_COUNT)) {
                            activityResponse.getActData().setTotalCount(jsonObjActData.optInt(TOTAL_COUNT));
                        }
                        
                    }
                    
                }
            }
            
            // The show object sits beside response at the top level, not inside it.
            if(json.optJSONObject(SHOW_JSON_FIELD) != null) {
                JSONObject jsonObj = json.optJSONObject(SHOW_JSON_FIELD);
                
                if(!jsonObj.isNull(AS_BLOG_JSON_FIELD)) {
                    // Only the number 1 means true. Values such as 0 or 2, or a non-numeric value
                    // that optInt reads as 0, all give false.
                    activityResponse.setAsBlog(jsonObj.optInt(AS_BLOG_JSON_FIELD) == 1 ? true : false);
                }
                
                if(!jsonObj.isNull(AS_CMS_JSON_FIELD)) {
                    activityResponse.setAsCms(jsonObj.optInt(AS_CMS_JSON_FIELD) == 1 ? true : false);
                }
                
                if(!jsonObj.isNull(AS_SOCIALGROUP_JSON_FIELD)) {
                    activityResponse.setAsSocialGroup(jsonObj.optInt(AS_SOCIALGROUP_JSON_FIELD)==1 ? true : false);
                }
                
                // The filter-bar flag is read from this same show object, under the filterbar key.
                if(!jsonObj.isNull(FILTERBAR_JSON_FIELD)) {
                    activityResponse.setShowFilterBar(jsonObj.optInt(FILTERBAR_JSON_FIELD)==1 ? true : false);
                }

                
            }
        }
	return activityResponse;
    }

}
