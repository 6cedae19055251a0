/*
 * Holds ten String arrays, each starting as a zero-length array so length is 0 before assignment;
 * filling one means assigning a new array since arrays cannot grow.
 */
package obvetia.baplieviewer.shared.vo;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShowContainersVo implements Serializable
{
	public String[] MeasurementValue  = new String[0];
	public String[] dimOog  = new String[0];
	public String[] Reef  = new String[0];
	public String[] ContaineridentNumber  = new String[0];
	public String[] EqpIdentNumber  = new String[0];
	public String[] empty  = new String[0];
	public String[] dgBool  = new String[0];
	public String[] PortOfLoad  = new String[0];
	public String[] PortOfDischarge  = new String[0];
	public String[] DeliveryPlace  = new String[0];
	
}
