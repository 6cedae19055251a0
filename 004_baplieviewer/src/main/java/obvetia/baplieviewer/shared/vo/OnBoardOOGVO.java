/*
 * Holds one container string, seven float measurements and five raw ArrayLists, and supports a
 * shallow clone.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * OnBoard Out of Gauge Screen Value Object
 */
@SuppressWarnings("serial")
public class OnBoardOOGVO implements Cloneable, Serializable
{
	public String sCntr				=	"";
    /**
     * Float fields hold primitive values, so clone copies them outright and later changes to one
     * object's floats do not show in the other.
     */
    public float fHt       		    =   0;
    public float fAft       		=   0;
    public float fFrt       		=   0;
    public float fPSide       		=   0;
    public float fSbdSide   		=   0;

    public float theorOOG               = 0;
    public float actOOG                 = 0;
    
    public ArrayList sltTopLoss      =   new ArrayList();
    public ArrayList sltFrtLoss      =   new ArrayList();
    public ArrayList sltAftLoss      =   new ArrayList();
    public ArrayList sltPsLoss       =   new ArrayList();
    public ArrayList sltSbdLoss      =   new ArrayList();
    
    /**
	 * Creates and returns a copy of this object. 
	 */
	public Object clone() 
	{
		try 
		{
		    // The five lists are shared between original and copy because super.clone copies
		    // references only.
		    return super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
		    throw new InternalError(e.toString());
		}
	}

}
