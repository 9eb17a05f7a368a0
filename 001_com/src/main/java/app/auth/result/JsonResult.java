/*
 * Result type carrying its payload as a public org.json JSONObject.
 */
package app.auth.result;

import org.json.JSONObject;

public class  JsonResult extends ResultBase {
    public JSONObject data;

}
