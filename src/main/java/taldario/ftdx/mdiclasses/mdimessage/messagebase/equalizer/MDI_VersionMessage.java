package taldario.ftdx.mdiclasses.mdimessage.messagebase.equalizer;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageInterface;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

/**
 * This very basic class processes a message relating to a version message.
 * It retrieves the data off the MDI bus and places it in the DA model.
 * 
 */
public class MDI_VersionMessage extends MDI_Message implements MDI_MessageStrategy, MDI_MessageInterface
{

    public MDI_VersionMessage(MDI_Message b)
    {
        super();
        processMDIMessage(b);
    }

    public MDI_VersionMessage()
    {
        super();

        // The version request carries no payload.
        byte[] rawData = new byte[0];
        byte[] cmd = generateCommand(MDI_MESSAGE.get(MDI_MESSAGE.VERSION));

        setCommand(cmd);
        setData(rawData);
    }

    @Override
    public void process()
    {
        // Reads bytes 2 to 5, so the reply must hold at least six bytes. Bytes are signed, so
        // values of 0x80 and above become negative shorts.
        byte[] dataBlock = getData();
        
        getDAModel().setAppVariant(dataBlock[2]);
        getDAModel().setAppMajor((short) dataBlock[3]);
        getDAModel().setAppMinor((short) dataBlock[4]);
        getDAModel().setAppExt((short) dataBlock[5]);
        
        getDAModel().setDAChanged();
        
        // Observers are notified only after all four fields are set, so they never see a partial
        // version.
        getDAModel().notifyObservers();
        
    }

    @Override
    public void print()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
