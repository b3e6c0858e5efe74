/*
 * Builds the key templates for infrared remotes, one per device type, and holds the key and
 * product id strings that the remote screens share. templateFor passes a GHRcsDeviceTypeId to one
 * of the per-type builders. It falls back to the air conditioner template, which has no keys, when
 * no case sets a result. Each builder fills a fresh list of GHKeyItem entries in a fixed order,
 * copies it into the template's key array and sets a template id string, so every call returns a
 * new object that no other caller holds. Every template except AC and Custom contains the code
 * "1", and customTemplate is the one builder that templateFor never reaches.
 */
package com.telnevio.community.ui.ir;

import com.telnevio.aihomelib.model.GHKeyItem;
import com.telnevio.aihomelib.model.GHRcsDeviceTypeId;
import com.telnevio.aihomelib.model.GHTemplateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no instance state, since every member is static. The key code fields are public and not
 * final, so any code can reassign them at run time.
 */
public class DeviceController {
    /**
     * keySwingCode and keyLockCode both hold "136", so a lookup by code value cannot tell those
     * two keys apart.
     */
    public static String keyPowerCode = "18";
    public static String keyModeCode = "19";
    public static String keyTempUpCode = "20";
    public static String keyTempDownCode = "142";
    public static String keyFanCode = "116";
    public static String keySwingCode = "136";

    public static String keyTimerCode = "171";
    public static String keyLockCode = "136";

    /**
     * The product ids a remote from the catalogue is created with (AddNewControllerActivity), the
     * same ids ActivityUtil.openDeviceControlByType routes on: a learning (study) remote opens its
     * control page (136, or keyLockCode), a matched one the brand list to pick its code library
     * (116), and an air conditioner (142) always its brand list.
     */
    public static final String PRODUCT_ID_STUDY = "136";
    /**
     * A static final field set from a non-constant field takes whatever keyLockCode holds when the
     * class initializes, "136", the same as PRODUCT_ID_STUDY. Reassigning keyLockCode later does
     * not change it.
     */
    public static final String PRODUCT_ID_STUDY_ALT = keyLockCode;
    public static final String PRODUCT_ID_MATCH = "116";
    public static final String PRODUCT_ID_AIR_IR3 = "142";

    /**
     * The switch dereferences deviceTypeId, so a null argument throws NullPointerException instead
     * of reaching the fallback below.
     */
    public static GHTemplateItem templateFor(GHRcsDeviceTypeId deviceTypeId) {
        GHTemplateItem item = null;
        switch (deviceTypeId) {
            case STB:
                item = stbTemplate();
                break;
            case TV:
                item = tvTemplate();
                break;
            case BOX:
                item = boxTemplate();
                break;
            case DVD:
                item = dvdTemplate();
                break;
            case AC:
                item = acTemplate();
                break;
            case Pro:
                item = proTemplate();
                break;
            case PA:
                item = paTemplate();
                break;
            case FAN:
                item = fanTemplate();
                break;
            case SLR:
                item = slrTemplate();
                break;
            case Light:
                item = lightTemplate();
                break;
            case AirClean:
                item = airCleanTemplate();
                break;
            case WaterHeat:
                item = waterHeatTemplate();
                break;
        }
        // Any enum constant without a case above leaves item null and gets the air conditioner
        // template, so AC and every unmatched type yield the template id "AC" with no keys.
        if (null == item) {
            item = acTemplate();
        }
        return item;
    }

    //机顶盒 STB
    public static GHTemplateItem stbTemplate() {
        // A new GHTemplateItem per call means callers can change the result without affecting
        // anyone else's template.
        GHTemplateItem item = new GHTemplateItem();

        // Double-brace initialisation creates an anonymous ArrayList subclass whose instance
        // initializer adds the keys, so the order of the add calls is the order of the final key
        // array.
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                // Every key in every template is built from its code string, with 0 and null as
                // the other two arguments.
                add(new GHKeyItem("45", 0, null));
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("116", 0, null));
                add(new GHKeyItem("136", 0, null));
                add(new GHKeyItem("106", 0, null));
                add(new GHKeyItem("50", 0, null));
                add(new GHKeyItem("51", 0, null));
                add(new GHKeyItem("43", 0, null));
                add(new GHKeyItem("44", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));
                add(new GHKeyItem("56", 0, null));
                add(new GHKeyItem("61", 0, null));
                add(new GHKeyItem("66", 0, null));
                add(new GHKeyItem("71", 0, null));
                add(new GHKeyItem("76", 0, null));
                add(new GHKeyItem("81", 0, null));
                add(new GHKeyItem("86", 0, null));
                add(new GHKeyItem("91", 0, null));
                add(new GHKeyItem("96", 0, null));
                add(new GHKeyItem("101", 0, null));
            }
        };
        // toArray with a zero-length array allocates a GHKeyItem[] sized to the list, 24 entries
        // here.
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("STB");
        return item;
    }

    //电视机 TV
    public static GHTemplateItem tvTemplate() {
        GHTemplateItem item = new GHTemplateItem();
        // Holds the same 24 codes as the STB template, except that "106" is dropped and "111"
        // added, and the codes come in a different order.
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("136", 0, null));
                add(new GHKeyItem("116", 0, null));
                add(new GHKeyItem("50", 0, null));
                add(new GHKeyItem("51", 0, null));
                add(new GHKeyItem("43", 0, null));
                add(new GHKeyItem("44", 0, null));
                add(new GHKeyItem("45", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));
                add(new GHKeyItem("71", 0, null));
                add(new GHKeyItem("56", 0, null));
                add(new GHKeyItem("81", 0, null));
                add(new GHKeyItem("66", 0, null));
                add(new GHKeyItem("96", 0, null));
                add(new GHKeyItem("61", 0, null));
                add(new GHKeyItem("76", 0, null));
                add(new GHKeyItem("86", 0, null));
                add(new GHKeyItem("91", 0, null));
                add(new GHKeyItem("101", 0, null));
                add(new GHKeyItem("111", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("TV");
        return item;
    }

    /**
     * Eleven keys, all of them codes that the STB template also contains.
     */
    public static GHTemplateItem boxTemplate() {
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("45", 0, null));
                add(new GHKeyItem("136", 0, null));
                add(new GHKeyItem("116", 0, null));
                add(new GHKeyItem("51", 0, null));
                add(new GHKeyItem("50", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        // The id is "SB" rather than the enum name BOX, so any lookup by template id has to use
        // "SB".
        item.setTemplateId("SB");
        return item;
    }

    //DVD机 DVD
    public static GHTemplateItem dvdTemplate() {
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                // Fourteen keys. Six codes ("146", "161", "201", "206", "141", "151") appear in no
                // TV or STB template, and the last seven repeat the tail of the box template in
                // the same order.
                add(new GHKeyItem("146", 0, null));
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("161", 0, null));
                add(new GHKeyItem("201", 0, null));

                add(new GHKeyItem("206", 0, null));
                add(new GHKeyItem("141", 0, null));
                add(new GHKeyItem("151", 0, null));

                add(new GHKeyItem("51", 0, null));
                add(new GHKeyItem("50", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("DVD");
        return item;
    }

    //空调 AC
    public static GHTemplateItem acTemplate() {
        // The initializer is empty, so the AC template carries a zero-length key array.
        // templateFor also returns this template for every type it has no case for.
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("AC");
        return item;
    }

    /**
     * Eleven keys. "1012" appears in no other template, and the remaining ten codes all occur in
     * the STB template.
     */
    public static GHTemplateItem paTemplate() {
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                add(new GHKeyItem("45", 0, null));
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("1012", 0, null));
                add(new GHKeyItem("116", 0, null));
                add(new GHKeyItem("50", 0, null));
                add(new GHKeyItem("51", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("PA");
        return item;
    }

    //风扇 FAN
    public static GHTemplateItem fanTemplate() {
        // Five keys, one of them "9367", which the air-clean template shares. The id is spelled
        // "Fan", in mixed case, unlike "STB" or "TV".
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {

                add(new GHKeyItem("23", 0, null));
                add(new GHKeyItem("9367", 0, null));
                add(new GHKeyItem("9362", 0, null));
                add(new GHKeyItem("9372", 0, null));
                add(new GHKeyItem("1", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("Fan");
        return item;
    }

    /**
     * Eight keys, with "1" added last, whereas most other templates list it first or second.
     */
    public static GHTemplateItem proTemplate() {
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                add(new GHKeyItem("45", 0, null));
                add(new GHKeyItem("116", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));

                add(new GHKeyItem("1", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("Pro");
        return item;
    }

    //灯 Light
    public static GHTemplateItem lightTemplate() {
        // A single key, "1", the one code that every template except AC and Custom contains.
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                add(new GHKeyItem("1", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("Light");
        return item;
    }

    /**
     * Four keys. The id is "AP" rather than the enum name AirClean.
     */
    public static GHTemplateItem airCleanTemplate() {
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("9367", 0, null));
                add(new GHKeyItem("699", 0, null));
                add(new GHKeyItem("22", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("AP");
        return item;
    }

    //相机 SLR
    public static GHTemplateItem slrTemplate() {
        // Ten keys: every code of the Pro template plus "136" and "9637".
        GHTemplateItem item = new GHTemplateItem();

        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                add(new GHKeyItem("45", 0, null));
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("116", 0, null));
                add(new GHKeyItem("46", 0, null));
                add(new GHKeyItem("47", 0, null));
                add(new GHKeyItem("48", 0, null));
                add(new GHKeyItem("49", 0, null));
                add(new GHKeyItem("42", 0, null));
                add(new GHKeyItem("136", 0, null));
                add(new GHKeyItem("9637", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("SLR");
        return item;
    }

    //热水器 WaterHeat
    public static GHTemplateItem waterHeatTemplate() {
        // Four keys with codes "1" to "4", added out of numeric order, so the key array reads 1,
        // 3, 4, 2. The id is "WH".
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
            {
                add(new GHKeyItem("1", 0, null));
                add(new GHKeyItem("3", 0, null));
                add(new GHKeyItem("4", 0, null));
                add(new GHKeyItem("2", 0, null));
            }
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("WH");
        return item;
    }

    //自定义 Custom
    public static GHTemplateItem customTemplate() {
        // The anonymous subclass has no initializer, so the list is empty and the template has no
        // keys, like AC but with the id "Custom".
        GHTemplateItem item = new GHTemplateItem();
        List<GHKeyItem> keyItems = new ArrayList<GHKeyItem>() {
        };
        item.setKeys(keyItems.toArray(new GHKeyItem[0]));
        item.setTemplateId("Custom");
        return item;
    }

}
