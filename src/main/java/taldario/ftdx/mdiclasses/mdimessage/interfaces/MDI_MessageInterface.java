/*
 * Declares the accessors all messages share: command code, data and its length, the model
 * reference, the serialized frame, printing and the callback flag.
 */
package taldario.ftdx.mdiclasses.mdimessage.interfaces;

import taldario.ftdx.mdiclasses.DAModel;

public interface MDI_MessageInterface {

    public void setData(byte[] data);
    
    public void setDAModel(DAModel m);
    
    public int getCommand();
    
    public byte[] getData();
    
    public int getLength();
    
    public DAModel getDAModel();

    public byte[] getMessage();
    
    public void print();

    public void setCallback(boolean b);
    
    public boolean isCallback();
    
}
