/*
 * Holds fifty-one String fields, each starting as the empty string rather than null. Because of
 * that default, calling equals, length or trim on a field that was never assigned does not throw
 * NullPointerException, and concatenating it adds nothing.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;

/**
 * Fields named like flags, such as IS_DG and IS_EMPTY, are also Strings, so a caller compares text
 * rather than testing a boolean.
 */
public class HSDVO implements Serializable{

	
	public String VSL = "";
	public String IMPVOY = "";
	public String EXPVOY = "";
	public String OPER1 = "";
	public String POD = "";
	
	public String POL = "";
	public String POS = "";
	public String TYPE = "";
	public String FE = "";
	public String GWK = "";
	
	public String PFIX = "";
	public String IDNO = "";
	public String DGCL = "";
	public String UNNO = "";
	public String IMDGS = "";
	
	public String TSET = "";
	public String TMIN = "";
	public String TMAX = "";
	public String COMMOD = "";
	public String OH = "";
	
	public String OWL = "";
	public String OWR = "";
	public String OL = "";
	public String OLA = "";
	public String UCL = "";
	
	public String UCW = "";
	public String UCH = "";
	public String REMARK = "";
	public String CSPEC = "";
	public String LOST = "";
	
	public String TEUHC = "";
	public String HC = "";
	public String OPER2 = "";
	public String LENGTH = "";
	public String IS45 = "";
	
	public String REEFP = "";
	public String DEPPORT = "";
	public String TEU = "";
	public String DGTEU = "";
	public String IS_20 = "";
	
	public String IS_40 = "";
	public String WT_t = "";
	public String VOY_DIR = "";
	public String VSLOPER = "";
	public String COMB_INFO = "";
	
	public String IS_DG = "";
	public String IS_DRY = "";
	public String IS_FULL = "";
	public String IS_EMPTY = "";
	public String PL_LOST = "";
	
	public String CALC_LOST = "";
}
