/*
 * Builds an MDICMD_CANFILTER command whose three-byte payload names one CAN filter by its code and
 * says whether that filter is on or off. It can also build the instance from an existing
 * MDI_Message through processMDIMessage. The one-argument enum constructor delegates with
 * activated set to true.
 */
package taldario.ftdx.mdiclasses.mdimessage.messagebase.can;

import evrator.Logger;

import taldario.ftdx.enums.MDI_MESSAGE;
import taldario.ftdx.enums.can_abstraction.MDI_CAN_MESSAGE;
import taldario.ftdx.mdiclasses.mdimessage.MDI_Message;
import taldario.ftdx.mdiclasses.mdimessage.interfaces.MDI_MessageStrategy;

public class MDI_CANFilterMessage extends MDI_Message implements MDI_MessageStrategy
{

    private MDI_CAN_MESSAGE filter;

    private boolean activated;

    public MDI_CANFilterMessage(MDI_CAN_MESSAGE filterEnum)
    {
        this(filterEnum, true);
    }

    public MDI_CANFilterMessage(MDI_CAN_MESSAGE filterEnum, boolean activated)
    {
        super();

        int cmdCode = MDI_MESSAGE.get(MDI_MESSAGE.MDICMD_CANFILTER);

        byte[] cmd = generateCommand(cmdCode);

        byte[] rawData = new byte[3];
        this.filter = filterEnum;

        int fint = this.filter.getCode();
        
        Logger.Log("CONFIG", "FINT = " + fint);
        this.activated = activated;

        // The payload is the code's high byte, then its low byte, then the flag. A code of 0x0123
        // that is activated gives 01 23 01. Any bits above the low 16 of the code are dropped.
        rawData[0] = (byte) (fint >> 8);
        rawData[1] = (byte) (fint);
        rawData[2] = activated ? (byte) (0x01) : (byte) (0x00);

        setCommand(cmd);
        setData(rawData);
    }

    public MDI_CANFilterMessage(MDI_Message b)
    {
        super();
        processMDIMessage(b);
    }

    @Override
    public void process()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void print()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
