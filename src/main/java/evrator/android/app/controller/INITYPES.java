/*
 * Maps the key strings used in ini files to enum constants. Each constant carries its key, and a
 * table built once when the class loads turns a key string back into its constant.
 */
package evrator.android.app.controller;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum INITYPES {
    FC6000_VOL_RX("vol_rx"),
    FC600_VOL_TX("vol_tx"),
    FC6000_VOL_RINGTONE("vol_ringtone"),
    FC6000_VOL_PLAYER("vol_player"),
    FC6000_VOL_OTHER("vol_other"),
    FC6000_VOL_BEEP("vol_beep"),
    FC6000_MIC_GAIN("micgain"),
    BT_NAME("name"),
    BT_PIN("pin"),
    BT_AUTO_CONNECT("autoconnect"),
    BT_AUTO_PAIR("autopair"),
    TELEPHONE_ENABLED("enabled"),
    BT_CONTROL_CDC("BTcontrol-cdc"),
    BT_CONTROL_PHONEBOOK("BTcontrol-phonebook"),
    MHP_PHONEBOOK("mhp-phonebook"),
    FBLK_CDC("cdc"),
    FBLK_BT( "bluetooth"),
    FBLK_PB( "phonebook"),
    FBLK_MIC( "microphone"),
    FBLK_TP( "telephone"),
    VEHICLE_TYPE( "type"),
    VEHICLE_VARIANT( "variant"),
    VEHICLE( "vehicle"),
    FBLOCKS( "fblocks"),
    TELEPHONE( "telephone"),
    BLUETOOTH( "bluetooth"),
    FC6000( "fc6000audio"),
	CK5050( "ck5050audio");
    
    /**
     * Filled once by the static block below and only read afterwards. Keys are case-sensitive.
     */
    private static Map<String, INITYPES> lookup = new HashMap<String, INITYPES>();
    static {
        // EnumSet.allOf iterates in declaration order, so a later put replaces an earlier one with
        // the same key. "bluetooth" therefore resolves to BLUETOOTH rather than FBLK_BT, and
        // "telephone" resolves to TELEPHONE rather than FBLK_TP.
        for (INITYPES s : EnumSet.allOf(INITYPES.class))
            lookup.put(s.getName(), s);
    }
    
    private String name;
    
    INITYPES(String name) {
        this.name = name;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns null for any string that is not an exact key, for example "Bluetooth" with a capital
     * B.
     */
    public static INITYPES getINI(String iniType) {
        return lookup.get(iniType);
    }
}
