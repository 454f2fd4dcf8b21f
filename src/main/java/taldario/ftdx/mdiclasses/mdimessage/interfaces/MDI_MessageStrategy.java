package taldario.ftdx.mdiclasses.mdimessage.interfaces;

/**
 * Single-operation contract. Each message type decides what processing means.
 */
public interface MDI_MessageStrategy {

   /**
    * Processes the Message Object 
    * 
    */
    public void process();
}
