/*
 * Keeps eighteen raw ArrayLists, each starting empty, one for every field name of VGMDetails apart
 * from bayplanno.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class VGMVo  implements Serializable{
	
	/**
	 * The lists are independent, so nothing keeps their sizes equal; a reader pairing elements by
	 * index across lists must check each size first, and must cast elements because the lists are
	 * raw.
	 */
	public ArrayList containerId = new ArrayList();
	public ArrayList stowno = new ArrayList();
	public ArrayList ctabool = new ArrayList();
	public ArrayList cta_code = new ArrayList();
	public ArrayList cta_iden = new ArrayList();
	public ArrayList cta_name = new ArrayList();
	public ArrayList combool = new ArrayList();
	public ArrayList com_iden = new ArrayList();
	public ArrayList com_code = new ArrayList();
	public ArrayList hanbool = new ArrayList();
	public ArrayList han_code = new ArrayList();
	public ArrayList han_iden = new ArrayList();
	public ArrayList han_agencycode = new ArrayList();
	public ArrayList han_desc = new ArrayList();
	public ArrayList tsrbool = new ArrayList();
	public ArrayList tsr_priority = new ArrayList();
	public ArrayList tsr_iden = new ArrayList();
	public ArrayList tsr_agencycode = new ArrayList();
	

}
