/*
 * Reads which emulators the server supports from a JSON reply holding a "result" int and a
 * "supportemutype" array of type codes. Codes 0 to 3 turn on the matching flag. Flags are only
 * ever set, never cleared, so NES and SNES stay supported whatever the reply lists.
 */
package cn.elreza.gamebox.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟器支持信息
 */
public final class SupportEmuTypeInfo {
    public boolean supportsMame4All = false;
    public boolean supportsMame4Droid = false;
    public boolean supportsNes = true;
    public boolean supportsSnes = true;

    public int result;


    public final boolean parseResponse(JSONObject json)
    {
        try {
            result = json.getInt("result");
            JSONArray emuTypes = json.getJSONArray("supportemutype");
            int index = 0;
            final int count = emuTypes.length();
            int emuType = 0;
            // Example: [1, 5] sets supportsMame4Droid only; 5 matches no case and is skipped.
            for(index = 0; index < count; ++index)
            {
                emuType = emuTypes.getInt(index);
                switch(emuType)
                {
                case 0:
                    supportsMame4All = true;
                    break;
                case 1:
                    supportsMame4Droid = true;
                    break;
                case 2:
                    supportsNes = true;
                    break;
                case 3:
                    supportsSnes = true;
                    break;
                default:
                    break;
                }
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
