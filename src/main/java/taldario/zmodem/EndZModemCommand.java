package taldario.zmodem;

import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;

/**
 * The raw ZMODEM abort sequence (CAN bytes then backspaces), written as is
 * and fed to the ZMODEM engine to end a session.
 */
public class EndZModemCommand extends MDI_Message {

    public EndZModemCommand() {
        // Eight CAN bytes, then ten backspaces.
        setData(new byte[]{0x18, 0x18, 0x18, 0x18, 0x18, 0x18, 0x18, 0x18,
                0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08, 0x08});
    }

    @Override
    public byte[] getMessage() {
        // The data alone, with nothing added by MDI_Message, so the bytes go out exactly as set.
        return getData();
    }
}
