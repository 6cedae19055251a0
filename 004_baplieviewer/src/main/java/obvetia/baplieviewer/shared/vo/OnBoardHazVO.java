/*
 * Holds nineteen raw ArrayLists that start empty and can be copied with clone.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class OnBoardHazVO implements Cloneable, Serializable
{
	public ArrayList DGRegulation 							= new ArrayList();
	public ArrayList HazardCodeId 							= new ArrayList();
	public ArrayList HaSubPgNo 								= new ArrayList();
	public ArrayList UNDG 									= new ArrayList();
	public ArrayList FlashPoint 							= new ArrayList();
	public ArrayList MeaUnitQua								= new ArrayList();
	public ArrayList PackGroup 								= new ArrayList();
	public ArrayList EMS 									= new ArrayList();
	public ArrayList MFAG 									= new ArrayList();
	public ArrayList HaIdUpper 								= new ArrayList();
	public ArrayList HaIdLower 								= new ArrayList();
	public ArrayList DGLM1 									= new ArrayList();
	public ArrayList DGLM2 									= new ArrayList();
	public ArrayList DGLM3 									= new ArrayList();
	public ArrayList FTXBool 								= new ArrayList();
	public ArrayList TextSubQua 							= new ArrayList();
	public ArrayList sObdId 								= new ArrayList();
	
	public ArrayList bMain 									= new ArrayList();
	public ArrayList IDdg 									= new ArrayList();
	
	/**
	 * Creates and returns a copy of this object. 
	 */
	public Object clone() 
	{
		try 
		{
		    // Object.clone makes a shallow copy: the copy gets the same ArrayList references, so
		    // adding to a list through either object changes what the other sees. A caller needing
		    // independent lists must build new ones.
		    return super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
		    // The class implements Cloneable, so super.clone does not throw here; the catch only
		    // satisfies the checked exception.
		    throw new InternalError(e.toString());
		}
	}
}
