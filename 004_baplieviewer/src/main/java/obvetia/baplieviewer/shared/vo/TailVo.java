/*
 * Holds six String fields that start as null; OnBoardVO declares fields with the same names.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;

public class TailVo implements Serializable
{
	public String untCode;
	public String noOfSegment;
	public String unzCode;
	public String noOfMsgs;
	public String tailCode1;
	public String tailCode2;
}
