/*
 * Joins the processing contract and the message accessors in one type.
 */
package taldario.ftdx.mdiclasses.mdimessage.interfaces;

public interface MDI_MessageInt extends MDI_MessageStrategy, MDI_MessageInterface {

}
