/*
 * Holds one set of values as nineteen String fields that start empty rather than null; VGMVo has a
 * raw ArrayList for each of these names except bayplanno.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;

public class VGMDetails implements Serializable {
	public String containerId = "";
	public String bayplanno = "";
	public String stowno = "";
	public String ctabool = "";
	public String cta_code = "";
	public String cta_iden = "";
	public String cta_name = "";
	public String combool = "";
	public String com_iden = "";
	public String com_code = "";
	public String hanbool = "";
	public String han_code = "";
	public String han_iden = "";
	public String han_agencycode = "";
	public String han_desc = "";
	public String tsrbool = "";
	public String tsr_priority = "";
	public String tsr_iden = "";
	public String tsr_agencycode = "";
}
