/*
 * Holds twenty raw ArrayLists, each starting empty, that a caller fills and reads with casts
 * because the element type is unchecked.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class DangVo implements Serializable
{
	/**
	 * Unlike the fixed-length String arrays in BayPlanVO, these lists grow with add, so a writer
	 * can append values one at a time.
	 */
	public ArrayList containerId = new ArrayList();
	public ArrayList stowno = new ArrayList();
	public ArrayList dgRegu = new ArrayList();
	public ArrayList harzCode = new ArrayList();
	public ArrayList harzPgNo = new ArrayList();
	
	public ArrayList undg = new ArrayList();
	public ArrayList flashPoint = new ArrayList();
	public ArrayList meaUnit = new ArrayList();
	public ArrayList packGroup = new ArrayList();
	public ArrayList ems = new ArrayList();
	
	public ArrayList mfag = new ArrayList();
	public ArrayList haidUpper = new ArrayList();
	public ArrayList haidLower = new ArrayList();
	public ArrayList dglm1 = new ArrayList();
	public ArrayList dglm2 = new ArrayList();
	
	public ArrayList dglm3 = new ArrayList();
	public ArrayList ftxBool = new ArrayList();
	public ArrayList txtsubQua = new ArrayList();
	public ArrayList freeTxt = new ArrayList();
	public ArrayList netWeight = new ArrayList();
	

}
