/*
 * Reads a BAPLIE-style EDIFACT stowage file and turns it into per-container records for display
 * and reporting. The constructor stores the file path, and the boolean method EDIReadings_New
 * later reads that file line by line. For each line it dispatches the first segment on its tag:
 * header values go into HeadTmp, and the current container's values go into BodyTmp and DanTmp.
 * Each new LOC+147 stowage location, and the closing UNT, hands the finished container to
 * assginVo, which copies it into the index-aligned lists of cntrVo and dgVo and pads the file-wide
 * VGM lists in VGMTmp. Once the file is read, assginTOClient turns each indexed container into an
 * OnBoardVO in HTLOAD and into rows of HSDFinal, ArrayBB or VGMArray. Progress text is written to
 * MainFrame.txtArea throughout.
 */
package obvetia.baplieviewer.client;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import obvetia.baplieviewer.shared.vo.BodyVo;
import obvetia.baplieviewer.shared.vo.DangVo;
import obvetia.baplieviewer.shared.vo.HSDVO;
import obvetia.baplieviewer.shared.vo.HeadVo;
import obvetia.baplieviewer.shared.vo.OnBoardVO;
import obvetia.baplieviewer.shared.vo.TailVo;
import obvetia.baplieviewer.shared.vo.VGMDetails;
import obvetia.baplieviewer.shared.vo.VGMVo;

/**
 * Holds the state of one parse: the working value objects, the result collections that callers
 * read, and the file path. The parsing method must run before any result field is read. A later
 * run replaces every working and result field, so results from an earlier file are not kept.
 */
public class EDIReadings_New {
	public JFrame mFrame;
	/**
	 * Header values of the interchange. Its smdgVersion, filled from UNH, decides how TDT and MEA
	 * are read. Its voyage, carrier and origin port fields are repeated into every HSD row.
	 */
	HeadVo HeadTmp = new HeadVo();
	/**
	 * Working lists for the container being read, filled between one LOC+147 and the next.
	 * assginVo then copies them, and the field is replaced with a fresh BodyVo.
	 */
	BodyVo BodyTmp = new BodyVo();
	/**
	 * File-wide lists of CTA, COM, HAN and TSR values. They are not reset per container; assginVo
	 * pads them so that entry i lines up with container i.
	 */
	VGMVo VGMTmp = new VGMVo();
	/**
	 * Receives the UNT and UNZ trailer values read at the end of the message and interchange.
	 */
	TailVo TailTmp = new TailVo();
	/**
	 * Dangerous-goods working lists for the current container, filled by DGS and FTX segments. The
	 * field is replaced together with BodyTmp whenever a container is flushed.
	 */
	DangVo DanTmp = new DangVo();
	/**
	 * Result lists indexed by container. assginVo writes entry i of each list for container i, and
	 * assginTOClient reads them back by the same index.
	 */
	BodyVo cntrVo = new BodyVo();
	/**
	 * Dangerous-goods result lists with one entry per DGS segment across the whole file, in
	 * container order. They carry no container index, so assginTOClient walks them with its own
	 * counter instead of using i.
	 */
	DangVo dgVo = new DangVo();
	public boolean jdlgflag = true;
	public boolean jdlgiso = true;
	public boolean jdlgopr = true;
	public boolean port_status = true;
	public String mapping = "YES";
	/**
	 * Maps the container index, as a decimal string such as "0" or "1", to its OnBoardVO.
	 * Break-bulk entries get keys as well.
	 */
	public Hashtable HTLOAD = new Hashtable();
	/**
	 * VGM report rows of 14 cells, one per container. Rows are added only when the file held at
	 * least one CTA segment.
	 */
	public ArrayList VGMArray = new ArrayList();
	/**
	 * HSD table rows of 51 cells, one per entry that has a real container number, in the column
	 * order built near the end of assginTOClient.
	 */
	public ArrayList HSDFinal = new ArrayList();
	/**
	 * Break-bulk rows of 13 cells, for entries whose container number was recorded as "-1" because
	 * their EQD carried no number.
	 */
	public ArrayList ArrayBB = new ArrayList();
	/**
	 * Vessel name passed in by the caller. This value, not the name read from TDT, fills the VSL
	 * column of every HSD row.
	 */
	String vesselName = "";
	/**
	 * Path of the file to parse. It is set once by the constructor and read by every call of the
	 * parsing method.
	 */
	String localpath = "";

	/**
	 * Only records the path. No file is opened until the parsing method is called.
	 */
	public EDIReadings_New(String homeDirPath) {
		super();
		try {
			localpath = homeDirPath;
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Returns the fixed text "display" and reads no state.
	 */
	public String display() {
		return ("display");
	}

	/**
	 * Parses the file at localpath and fills HTLOAD, HSDFinal, ArrayBB and VGMArray. It returns
	 * true unless an exception escapes the per-segment handlers. Despite sharing the class name,
	 * it is an ordinary method and must be called explicitly after construction. htPort, htISO and
	 * htOPR act as lookup tables whose keys are valid port, type and operator codes; a null or
	 * empty table turns that check off. vesselname fills the VSL column.
	 */
	public boolean EDIReadings_New(String VCode, String sVoy, String sSer, String sPort, String sTer, String sBnd,
			Frame parent, String callid, Hashtable htPort, Hashtable htISO, Hashtable htOPR, String type,
			Hashtable htport_Dict, Hashtable htISO_Dict, Hashtable htOPR_Dict, String vesselname, String file,
			String cranes, String OrinalFileName, String SchPrivilegde) {

		// Every working and result field is replaced first, so calling the method again on the
		// same object starts from empty lists and does not mix in data from an earlier file.
		HeadTmp = new HeadVo();
		BodyTmp = new BodyVo();
		VGMTmp = new VGMVo();
		TailTmp = new TailVo();
		DanTmp = new DangVo();
		cntrVo = new BodyVo();
		dgVo = new DangVo();
		HTLOAD = new Hashtable();
		VGMArray = new ArrayList();
		HSDFinal = new ArrayList();
		ArrayBB = new ArrayList();

		// The caller's vessel name is kept for the HSD rows. The name read from TDT goes only into
		// HeadTmp and the local VslName.
		vesselName = vesselname;
		port_status = true;
		String VslName = "";
		String VName = "";
		String oldVAl = "";
		String newVal = "";
		int countContainers = 0;
		boolean chk = true;
		String VslCode = VCode;
		Hashtable hash = null;
		boolean check = false, red = false;
		mapping = "YES";
		String LoadPort = sPort;
		int cntrCnt = 0;

		StringBuffer strbuf = new StringBuffer();
		StringTokenizer stz, stz1, stz2, stz3, stzSMDG20;

		System.out.println("EDIReadings_New ===========>");

		BufferedReader buf = null;
		try {
			// Codes not found in the caller's lookup tables are collected here. Each code is both
			// key and value, so a repeated bad code is kept only once.
			Hashtable ht_invalidPort = new Hashtable();
			Hashtable ht_invalidISO = new Hashtable();
			Hashtable ht_invalidOpr = new Hashtable();
			// red is the return value. It is set true before the file is opened and cleared only
			// in the outer catch, so errors handled inside a segment branch do not change it.
			red = true;
			File file1 = null;
			FileReader fr;
			String str1;

			int loopcount = 0;

			file1 = new File(localpath);
			fr = new FileReader(file1);
			buf = new BufferedReader(fr);
			// Becomes 1 at the first TDT segment. Any later TDT matches none of the branches and
			// is ignored, so the vessel header comes from the first TDT only.
			int TDTInside = 0;

			// only the first segment of each line and its tag are examined
			while ((str1 = buf.readLine()) != null) {
				// The apostrophe ends a segment. When a line holds several segments, all but the
				// first are dropped, so the file is expected to carry one segment per line.
				stz2 = new StringTokenizer(str1, "'");

				if (stz2.hasMoreTokens()) {
					// Elements are split at '+'. StringTokenizer skips empty tokens, so "A++B"
					// yields A and then B. An empty element therefore shifts the later elements
					// one place left, which is why several branches check element counts or use
					// defaults.
					stz = new StringTokenizer(stz2.nextToken(), "+");
					stz1 = null;
					stz3 = null;
					stzSMDG20 = null;

					if (stz.hasMoreTokens()) {
						String htoken = stz.nextToken();

						// UNB fills the interchange header: syntax pair, sender, recipient, date
						// and time pair, and control reference. A failure here only replaces the
						// text area with "Invalid Count" and leaves check and red unchanged.
						if (htoken.equalsIgnoreCase("UNB")) {

							try {
								check = true;
								HeadTmp.head1 = htoken;
								MainFrame.txtArea.setLineWrap(true);

								MainFrame.txtArea.setText(HeadTmp.head1);

								// The syntax composite is read two components at a time. An odd
								// number of components makes the second nextToken throw into the
								// catch below, and the rest of UNB is skipped.
								stz1 = new StringTokenizer(stz.nextToken(), ":");

								while (stz1.hasMoreTokens()) {
									HeadTmp.head2 = stz1.nextToken();
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.head2);

									HeadTmp.head3 = stz1.nextToken();
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.head3);

								}

								// Sender and recipient are stored as whole elements, so any ':'
								// sub-components stay inside the stored text.
								HeadTmp.sender = stz.nextToken();

								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.sender);

								HeadTmp.recipient = stz.nextToken();
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.recipient);

								stz1 = new StringTokenizer(stz.nextToken(), ":");

								while (stz1.hasMoreTokens()) {
									HeadTmp.date = stz1.nextToken();

									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.date);

									HeadTmp.time = stz1.nextToken();

									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.time);

								}

								HeadTmp.interNumber = stz.nextToken();
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.interNumber);

							} catch (Exception ew) {

								System.out.println("ew" + ew);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText());
								MainFrame.txtArea.setText("Invalid Count");

							}
						} else if (htoken.equalsIgnoreCase("UNH")) {
							// UNH must come before TDT and MEA. Its composite supplies
							// smdgVersion, which those branches compare with SMDG31 and SMDG22 to
							// choose a layout.
							try {
								HeadTmp.unhHead1 = htoken;
								MainFrame.txtArea.setText(HeadTmp.unhHead1);
								MainFrame.txtArea.setLineWrap(true);
								HeadTmp.unhHead2 = stz.nextToken();

								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.unhHead2);

								// The message identifier composite is read as five components in a
								// row: type, version, release, agency and SMDG version. With fewer
								// components nextToken throws, check becomes false, and later
								// fields stay unread.
								stz1 = new StringTokenizer(stz.nextToken(), ":");

								while (stz1.hasMoreTokens()) {
									HeadTmp.unhHead3 = stz1.nextToken();
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.unhHead3);
									HeadTmp.bapVersion = stz1.nextToken();
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.bapVersion);

									HeadTmp.releaseNumber = stz1.nextToken();
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + ":" + HeadTmp.releaseNumber);
									HeadTmp.controlAgency = stz1.nextToken();
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + ":" + HeadTmp.controlAgency);
									HeadTmp.smdgVersion = stz1.nextToken();
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + ":" + HeadTmp.smdgVersion);
								}
							} catch (Exception er) {
								check = false;
								System.out.println("er" + er);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + er);
							}
						} else if (htoken.equalsIgnoreCase("BGM")) {
							// BGM stores its first two elements in documentNumber and messageType,
							// and writes both to the text area.
							try {
								HeadTmp.documentNumber = stz.nextToken();
								MainFrame.txtArea.setText(HeadTmp.documentNumber);
								MainFrame.txtArea.setLineWrap(true);

								HeadTmp.messageType = stz.nextToken();
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.messageType);
							} catch (Exception ex) {
								check = false;
								System.out.println("bgm" + ex);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + ex);
							}
						} else if (htoken.equalsIgnoreCase("DTM")) {
							try {
								HeadTmp.dCode = htoken;
								MainFrame.txtArea.setText(HeadTmp.dCode);
								MainFrame.txtArea.setLineWrap(true);

								// Each component of the first element is tested as a qualifier. A
								// match on 137, 178, 136, 132 or 133 consumes the next two
								// components, and an unmatched component is skipped. For example,
								// "137:T:F" sets dtmCode 137, dtmTime T and dtmFormat F.
								stz1 = new StringTokenizer(stz.nextToken(), ":");

								while (stz1.hasMoreTokens()) {

									String NxtToke = stz1.nextToken();

									if (NxtToke.equalsIgnoreCase("137")) {

										HeadTmp.dtmCode = NxtToke;
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.dtmCode);

										HeadTmp.dtmTime = stz1.nextToken();
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.dtmTime);

										HeadTmp.dtmFormat = stz1.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.dtmFormat);
									} else if (NxtToke.equalsIgnoreCase("178")) {

										HeadTmp.arrivalCode = NxtToke;
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + HeadTmp.arrivalCode);

										HeadTmp.actualArrival = stz1.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.actualArrival);

										HeadTmp.estimatArrival = stz1.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.estimatArrival);
									} else if (NxtToke.equalsIgnoreCase("136")) {

										HeadTmp.depCode = NxtToke;
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.depCode);

										HeadTmp.actualDep = stz1.nextToken();
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.actualDep);

										HeadTmp.estimatDep = stz1.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.estimatDep);
									} else if (NxtToke.equalsIgnoreCase("132")) {

										HeadTmp.finaCode = NxtToke;
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.finaCode);

										HeadTmp.arrivalDatNxt = stz1.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.arrivalDatNxt);

										HeadTmp.qualifyCode = stz1.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.qualifyCode);
									} else if (NxtToke.equalsIgnoreCase("133")) {

										// Qualifier 133 fills the same three fields as 132 but
										// writes nothing to the text area.
										HeadTmp.finaCode = NxtToke;

										HeadTmp.arrivalDatNxt = stz1.nextToken();

										HeadTmp.qualifyCode = stz1.nextToken();
									}
								}
							} catch (Exception rrrr) {
								check = false;
								System.out.println("dtm" + rrrr);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + rrrr);
							}

						} else if (htoken.equalsIgnoreCase("TDT") && TDTInside == 0) {
							TDTInside = 1;

							if (HeadTmp.smdgVersion.toString().trim().equalsIgnoreCase("SMDG31")) {

								System.out.println("SMDG31 ===>");

								HeadTmp.tdtHead = htoken;
								MainFrame.txtArea.setText(HeadTmp.tdtHead);
								HeadTmp.carriageType = stz.nextToken();
								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + HeadTmp.carriageType);
								HeadTmp.dischVoyage = stz.nextToken();
								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + HeadTmp.dischVoyage);
								// In SMDG31 the third element may be "1". When it is, it is
								// skipped and the carrier composite is read from the fourth
								// element instead.
								String z = stz.nextToken();
								System.out.println("z ::" + z);

								if (z.toString().trim().equalsIgnoreCase("1")) {

									String zNew = stz.nextToken();

									StringTokenizer z2 = new StringTokenizer(zNew, ":");

									while (z2.hasMoreTokens()) {

										System.out.println("z2new ====>" + z2);

										// A carrier composite with three components is read as
										// name, code and agency; any other count takes the first
										// two as code and agency. The loop repeats while
										// components remain, so a later group overwrites an
										// earlier one.
										if (z2.countTokens() == 3) {
											HeadTmp.carrierName = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.carrierName);
											HeadTmp.carrierCode = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.carrierCode);
											HeadTmp.respAgent = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.respAgent);

										} else {
											HeadTmp.carrierCode = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.carrierCode);
											HeadTmp.respAgent = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.respAgent);
										}

									}

								} else {

									StringTokenizer z2 = new StringTokenizer(z, ":");

									while (z2.hasMoreTokens()) {

										if (z2.countTokens() == 3) {
											HeadTmp.carrierName = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.carrierName);
											HeadTmp.carrierCode = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.carrierCode);
											HeadTmp.respAgent = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.respAgent);
										} else {
											HeadTmp.carrierCode = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.carrierCode);
											HeadTmp.respAgent = z2.nextToken();
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HeadTmp.respAgent);
										}

									}
								}
								// The transport identification composite is read in groups of
								// four: id, IMO number, call sign and vessel name. The tokenizer
								// skips empty components, so a missing component shifts the later
								// fields left. A group with fewer than four components throws into
								// the catch below.
								String str3 = stz.nextToken();

								try {
									String imo = "";
									String rep = str3.replaceAll("::", ":");
									System.out.println("rep ===>" + rep);
									stz1 = new StringTokenizer(rep, ":");
									while (stz1.hasMoreTokens()) {
										HeadTmp.transId = stz1.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.transId);

										imo = stz1.nextToken();

										HeadTmp.callSign = stz1.nextToken();

										HeadTmp.vesselName = stz1.nextToken();

										VslName = HeadTmp.vesselName;

									}
								} catch (Exception m) {
									check = false;
									System.out.println("m" + m);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + m);
								}
							} else if (HeadTmp.smdgVersion.toString().trim().equalsIgnoreCase("SMDG22")) {

								// SMDG22 is read like SMDG31, except that there is no optional "1"
								// element before the carrier composite.
								HeadTmp.tdtHead = htoken;
								MainFrame.txtArea.setText(HeadTmp.tdtHead);
								HeadTmp.carriageType = stz.nextToken();
								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + HeadTmp.carriageType);
								HeadTmp.dischVoyage = stz.nextToken();
								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + HeadTmp.dischVoyage);
								String z = stz.nextToken();
								System.out.println("z ::" + z);

								StringTokenizer z2 = new StringTokenizer(z, ":");

								while (z2.hasMoreTokens()) {

									if (z2.countTokens() == 3) {
										HeadTmp.carrierName = z2.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.carrierName);
										HeadTmp.carrierCode = z2.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.carrierCode);
										HeadTmp.respAgent = z2.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.respAgent);
									} else {
										HeadTmp.carrierCode = z2.nextToken();
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.carrierCode);
										HeadTmp.respAgent = z2.nextToken();
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.respAgent);
									}

								}
								String str3 = stz.nextToken();

								try {
									String imo = "";
									String rep = str3.replaceAll("::", ":");
									System.out.println("rep ===>" + rep);
									stz1 = new StringTokenizer(rep, ":");
									while (stz1.hasMoreTokens()) {
										HeadTmp.transId = stz1.nextToken();
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + ":" + HeadTmp.transId);

										imo = stz1.nextToken();

										HeadTmp.callSign = stz1.nextToken();

										HeadTmp.vesselName = stz1.nextToken();

										VslName = HeadTmp.vesselName;

									}
								} catch (Exception m) {
									check = false;
									System.out.println("m" + m);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + m);
								}

							} else {

								try {

									// Other versions read the carrier name as the whole third
									// element and the carrier code as the first component of the
									// fourth. Transport id, call sign and vessel name come from
									// the fifth element.
									HeadTmp.tdtHead = htoken;
									MainFrame.txtArea.setText(HeadTmp.tdtHead);
									HeadTmp.carriageType = stz.nextToken();
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + HeadTmp.carriageType);
									HeadTmp.dischVoyage = stz.nextToken();
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + HeadTmp.dischVoyage);
									HeadTmp.carrierName = stz.nextToken();
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + HeadTmp.carrierName);

									String str3 = stz.nextToken();

									try {

										stz1 = new StringTokenizer(str3, ":");
										HeadTmp.carrierCode = stz1.nextToken();
										MainFrame.txtArea.setText(HeadTmp.carrierCode);

										stz1 = new StringTokenizer(stz.nextToken(), ":");
										HeadTmp.transId = stz1.nextToken();

										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.transId);

										HeadTmp.callSign = stz1.nextToken();

										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + ":" + HeadTmp.callSign);

										// stz1 has already split at ':', so this token holds no
										// ':' and reaches vesselName unchanged. The trimmed copy
										// in VslName is the name kept locally.
										stz3 = new StringTokenizer(stz1.nextToken(), "::");

										HeadTmp.vesselName = stz3.nextToken();

										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "::" + HeadTmp.vesselName);
										VslName = HeadTmp.vesselName.toString().trim();

									} catch (Exception p) {

										check = false;
										System.out.println("p" + p);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
									}
								} catch (Exception p) {
									check = false;
									System.out.println("mhhhh" + p);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
								}

							}

						} else if (htoken.equalsIgnoreCase("UNT")) {
							try {
								// UNT flushes the last container, which has no following LOC+147
								// to flush it. With no container read, loopcount is 0 and
								// assginVo(-1) throws on its first add(-1, ...). The catch below
								// then sets check to false and skips the UNT fields.
								assginVo(loopcount - 1);

								// Fresh working objects, so segments after UNT do not add to the
								// container just flushed.
								BodyTmp = new BodyVo();
								DanTmp = new DangVo();

								TailTmp.untCode = htoken;
								MainFrame.txtArea.setText(TailTmp.untCode);
								MainFrame.txtArea.setLineWrap(true);

								TailTmp.noOfSegment = stz.nextToken();
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + TailTmp.noOfSegment);

								TailTmp.tailCode1 = stz.nextToken();
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + TailTmp.tailCode1);
							} catch (Exception p) {
								check = false;
								System.out.println("unt" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("UNZ")) {
							try {
								TailTmp.unzCode = htoken;
								MainFrame.txtArea.setText(TailTmp.unzCode);
								MainFrame.txtArea.setLineWrap(true);

								TailTmp.noOfMsgs = stz.nextToken();
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + TailTmp.noOfMsgs);

								TailTmp.tailCode2 = stz.nextToken();
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + TailTmp.tailCode2);
							} catch (Exception p) {
								check = false;
								System.out.println("unz" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("MEA")) {

							// In SMDG31 the qualifier is the second element: a VGM weight goes to
							// the VGM unit and value lists, any other weight to the ordinary ones.
							if (HeadTmp.smdgVersion.toString().trim().equalsIgnoreCase("SMDG31")) {

								try {
									BodyTmp.MeasureCode.add(htoken);

									// WT starts as "VGM", so a segment whose second element is
									// missing is still treated as a verified gross mass. A missing
									// element is only printed to the console and does not reach
									// the text area.
									String WT = "VGM";

									String AAE = "";
									try {
										AAE = stz.nextToken();
									} catch (Exception e) {
										e.printStackTrace();
									}
									try {
										WT = stz.nextToken();
									} catch (Exception e) {
										e.printStackTrace();
									}

									// Example: "MEA+AAE+VGM+KGM:21500" gives AAE, then WT "VGM",
									// then the composite "KGM:21500". Unit KGM and value 21500
									// therefore go to the VGM lists.
									if (WT.toString().trim().equalsIgnoreCase("VGM")) {
										BodyTmp.WT.add(WT);
										String dummywtunit = stz.nextToken();

										// skip an optional element before the unit (KGM/LBR)
										if (!dummywtunit.toString().trim().startsWith("K")
												&& !dummywtunit.toString().trim().startsWith("k")
												&& !dummywtunit.toString().trim().startsWith("L")
												&& !dummywtunit.toString().trim().startsWith("l")) {
											dummywtunit = stz.nextToken();
										}

										stz1 = new StringTokenizer(dummywtunit, ":");

										// The composite is read as unit and value pairs. assginVo
										// keeps only the first value, so a repeated VGM MEA for
										// the same container does not change the result.
										while (stz1.hasMoreTokens()) {
											BodyTmp.MeasurementUnit_vgm.add(stz1.nextToken());
											BodyTmp.MeasurementValue_vgm.add(stz1.nextToken());
										}
									} else {
										// A non-VGM qualifier is stored in WT_vgm, while its unit
										// and value go to MeasurementUnit and MeasurementValue.
										BodyTmp.WT_vgm.add(WT);
										String dummywtunit = stz.nextToken();

										if (!dummywtunit.toString().trim().startsWith("K")
												&& !dummywtunit.toString().trim().startsWith("k")
												&& !dummywtunit.toString().trim().startsWith("L")
												&& !dummywtunit.toString().trim().startsWith("l")) {
											dummywtunit = stz.nextToken();
										}

										stz1 = new StringTokenizer(dummywtunit, ":");

										while (stz1.hasMoreTokens()) {
											BodyTmp.MeasurementUnit.add(stz1.nextToken());
											BodyTmp.MeasurementValue.add(stz1.nextToken());
										}
									}
								} catch (Exception p) {
									check = false;
									System.out.println("fdfm" + p);
								}

							} else {

								// Before SMDG31 the qualifier is the first element.
								// "MEA+VGM++KGM:21500" gives WT "VGM" and, once the tokenizer
								// drops the empty element, the composite "KGM:21500", so 21500
								// goes to MeasurementValue_vgm. "MEA+WT++KGM:21500" sends the same
								// value to MeasurementValue instead.
								try {
									BodyTmp.MeasureCode.add(htoken);
									MainFrame.txtArea.setText(BodyTmp.MeasureCode.toString());
									MainFrame.txtArea.setLineWrap(true);

									String WT = stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + WT);

									if (WT.toString().trim().equalsIgnoreCase("vgm")) {
										BodyTmp.WT.add("VGM");
										String dummywtunit = stz.nextToken();

										if (!dummywtunit.toString().trim().startsWith("K")
												&& !dummywtunit.toString().trim().startsWith("k")
												&& !dummywtunit.toString().trim().startsWith("L")
												&& !dummywtunit.toString().trim().startsWith("l")) {
											dummywtunit = stz.nextToken();
										}

										stz1 = new StringTokenizer(dummywtunit, ":");

										while (stz1.hasMoreTokens()) {
											BodyTmp.MeasurementUnit_vgm.add(stz1.nextToken());
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + BodyTmp.MeasurementUnit_vgm);
											BodyTmp.MeasurementValue_vgm.add(stz1.nextToken());
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + BodyTmp.MeasurementValue_vgm);
										}
									} else {
										BodyTmp.WT.add(WT);
										String dummywtunit = stz.nextToken();

										if (!dummywtunit.toString().trim().startsWith("K")
												&& !dummywtunit.toString().trim().startsWith("k")
												&& !dummywtunit.toString().trim().startsWith("L")
												&& !dummywtunit.toString().trim().startsWith("l")) {
											dummywtunit = stz.nextToken();
										}

										stz1 = new StringTokenizer(dummywtunit, ":");

										while (stz1.hasMoreTokens()) {
											BodyTmp.MeasurementUnit.add(stz1.nextToken());
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + BodyTmp.MeasurementUnit);
											BodyTmp.MeasurementValue.add(stz1.nextToken());
											MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+"
													+ BodyTmp.MeasurementValue.toString());
										}
									}
								} catch (Exception p) {
									check = false;
									System.out.println("fdfm" + p);
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
								}

							}

						} else if (htoken.equalsIgnoreCase("EQD")) {
							// EQD names the container and must follow that container's LOC+147.
							// DanTmp.stowno reads LocationIdentiy.get(0), which throws when no
							// location was read. The catch below then skips the type code and
							// full/empty indicator of this segment.
							try {
								BodyTmp.EqpID.add(htoken);
								MainFrame.txtArea.setText(BodyTmp.EqpID.toString());
								MainFrame.txtArea.setLineWrap(true);
								// The number of elements left after the tag selects the layout.
								// With four they are equipment code, number, type and full/empty
								// indicator. With five, the fourth is read and set aside, and the
								// fifth is the indicator. Any other count records the number as
								// "-1" and takes the second element as the type.
								if (stz.countTokens() == 4) {
									BodyTmp.EqipCode.add(stz.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.EqipCode.toString());
									// Spaces are removed and only the first component is kept, so
									// "ABCU 1234567:a:b" becomes "ABCU1234567". The inner loops
									// only consume the remaining components.
									oldVAl = stz.nextToken();
									if (oldVAl != null && oldVAl.trim().length() > 0) {
										newVal = oldVAl.replace(" ", "");
									}
									stz1 = new StringTokenizer(newVal, ":");
									String str = "";
									while (stz1.hasMoreTokens()) {

										BodyTmp.ContaineridentNumber.add(stz1.nextToken());
										while (stz1.hasMoreTokens()) {

											str = stz1.nextToken();
											while (stz1.hasMoreTokens()) {
												str = stz1.nextToken();
											}
										}
									}

									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+"
											+ BodyTmp.ContaineridentNumber.toString());

									DanTmp.containerId.add(BodyTmp.ContaineridentNumber.get(0).toString());
									DanTmp.stowno.add(BodyTmp.LocationIdentiy.get(0).toString());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + DanTmp.containerId.toString());

									String ISO = "";
									// The type code is upper-cased and cut at the first ':'. It is
									// checked against htISO only when that table has entries, and
									// an unknown code is kept in ht_invalidISO.
									String ISO_old = stz.nextToken().toUpperCase();
									stz1 = new StringTokenizer(ISO_old, ":");
									str = "";
									while (stz1.hasMoreTokens()) {

										ISO = stz1.nextToken();
										BodyTmp.EqpIdentNumber.add(ISO);
										while (stz1.hasMoreTokens()) {

											str = stz1.nextToken();
											while (stz1.hasMoreTokens()) {
												str = stz1.nextToken();
											}
										}
									}

									if (htISO != null && htISO.size() > 0) {
										if (!htISO.containsKey(ISO)) {
											ht_invalidISO.put(ISO, ISO);
										}
									}

									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.EqpIdentNumber.toString());

									BodyTmp.IncidatorCode.add(stz.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.IncidatorCode.toString());
								} else if (stz.countTokens() == 5) {
									BodyTmp.EqipCode.add(stz.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.EqipCode.toString());
									oldVAl = stz.nextToken();
									if (oldVAl != null && oldVAl.trim().length() > 0) {
										newVal = oldVAl.replace(" ", "");
									}
									stz1 = new StringTokenizer(newVal, ":");
									String str = "";
									while (stz1.hasMoreTokens()) {

										BodyTmp.ContaineridentNumber.add(stz1.nextToken());
										while (stz1.hasMoreTokens()) {

											str = stz1.nextToken();
											while (stz1.hasMoreTokens()) {
												str = stz1.nextToken();
											}
										}
									}

									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+"
											+ BodyTmp.ContaineridentNumber.toString());

									DanTmp.containerId.add(BodyTmp.ContaineridentNumber.get(0).toString());
									DanTmp.stowno.add(BodyTmp.LocationIdentiy.get(0).toString());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + DanTmp.containerId.toString());

									String ISO = "";
									String ISO_old = stz.nextToken().toUpperCase();
									stz1 = new StringTokenizer(ISO_old, ":");
									str = "";
									while (stz1.hasMoreTokens()) {

										ISO = stz1.nextToken();
										BodyTmp.EqpIdentNumber.add(ISO);
										while (stz1.hasMoreTokens()) {

											str = stz1.nextToken();
											while (stz1.hasMoreTokens()) {
												str = stz1.nextToken();
											}
										}
									}

									if (htISO != null && htISO.size() > 0) {
										if (!htISO.containsKey(ISO)) {
											ht_invalidISO.put(ISO, ISO);
										}
									}

									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.EqpIdentNumber.toString());

									String IndicCode = stz.nextToken();
									BodyTmp.IncidatorCode.add(stz.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.IncidatorCode.toString());
								} else {

									BodyTmp.EqipCode.add(stz.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.EqipCode.toString());

									// A container without a number is marked "-1". assginTOClient
									// sends such entries to ArrayBB instead of HSDFinal.
									BodyTmp.ContaineridentNumber.add("-1");
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.ContaineridentNumber.toString());

									DanTmp.containerId.add(BodyTmp.ContaineridentNumber.get(0).toString());
									DanTmp.stowno.add(BodyTmp.LocationIdentiy.get(0).toString());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + DanTmp.containerId.toString());

									String ISO = stz.nextToken().toUpperCase();
									BodyTmp.EqpIdentNumber.add(ISO);

									if (htISO != null && htISO.size() > 0) {
										if (!htISO.containsKey(ISO)) {
											ht_invalidISO.put(ISO, ISO);
										}
									}

									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.EqpIdentNumber.toString());

									BodyTmp.IncidatorCode.add(stz.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.IncidatorCode.toString());
								}
							} catch (Exception p) {
								check = false;
								System.out.println("mffd0" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("EQA")) {
							try {
								// EQA stores its first two elements in equQua and equipId. Only
								// the first EQA of a container survives the copy in assginVo.
								BodyTmp.eqabool.add(htoken);
								MainFrame.txtArea.setText(BodyTmp.eqabool.toString());
								MainFrame.txtArea.setLineWrap(true);
								BodyTmp.equQua.add(stz.nextToken());
								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + BodyTmp.equQua.toString());
								BodyTmp.equipId.add(stz.nextToken());
								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + BodyTmp.equipId.toString());
							} catch (Exception p) {
								check = false;
								System.out.println("eqa" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("NAD")) {
							try {
								BodyTmp.nadBool.add(htoken);
								MainFrame.txtArea.setText(BodyTmp.nadBool.toString());
								MainFrame.txtArea.setLineWrap(true);
								BodyTmp.PartyQualifier.add(stz.nextToken());
								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + BodyTmp.PartyQualifier.toString());

								String tokCo = stz.nextToken();

								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + tokCo);

								// The operator is the first component of the second element; 58 is
								// the character code of ':'. "NAD+CA+ABC:172:20" gives
								// PartyQualifier CA, PartyIdentification ABC, QualifierCode 172
								// and AgencyCode 20. A composite with fewer than two ':' makes
								// substring receive -1 and throw into the catch.
								int insid = tokCo.indexOf(58);

								String First = tokCo.substring(0, insid).toUpperCase();

								// The upper-cased operator is checked against htOPR only when that
								// table has entries. An unknown operator is kept in ht_invalidOpr
								// and still stored for the container.
								if (htOPR != null && htOPR.size() > 0) {
									if (!htOPR.containsKey(First)) {
										ht_invalidOpr.put(First, First);
									}
								}

								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + First);

								BodyTmp.PartyIdentification.add(First);
								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + BodyTmp.PartyIdentification);

								String sec = tokCo.substring(insid + 1);

								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + sec);
								int insid1 = sec.indexOf(58);

								String SECO = sec.substring(0, insid1);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + ":" + SECO);

								BodyTmp.QualifierCode.add(SECO);

								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + ":" + BodyTmp.QualifierCode.toString());

								String thr = sec.substring(insid1);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + ":" + thr);

								int len1 = thr.length();
								String THIR = thr.substring(1, len1);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + THIR);

								BodyTmp.AgencyCode.add(THIR);

								MainFrame.txtArea.setText(
										MainFrame.txtArea.getText() + "+" + BodyTmp.AgencyCode.toString());
							} catch (Exception p) {
								check = false;
								System.out.println("nad" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("DGS")) {
							try {
								// dgBool gets one "DGS" per segment, and assginVo loops over those
								// flags. "DGS+IMD+3:2134+1993+23:CEL+II+F-E" gives regulation IMD,
								// class 3 with page 2134, UN number 1993, flash point 23 CEL and
								// packing group II. F-E is then read as EMS by the block that
								// follows.
								BodyTmp.dgBool.add(htoken);
								MainFrame.txtArea.setText(BodyTmp.dgBool.toString());
								MainFrame.txtArea.setLineWrap(true);
								DanTmp.dgRegu.add(stz.nextToken());
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + DanTmp.dgRegu.toString());

								String HarzCode = stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + HarzCode);

								try {
									stz1 = new StringTokenizer(HarzCode, ":");

									// A class composite with two components is class and page
									// number, as in "3:2134". A single value such as "3:" has its
									// trailing ':' removed and gets a blank page number, so
									// harzCode and harzPgNo grow together.
									int counts = stz1.countTokens();
									if (counts > 1) {
										while (stz1.hasMoreTokens()) {
											DanTmp.harzCode.add(stz1.nextToken());
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + DanTmp.harzCode.toString());
											DanTmp.harzPgNo.add(stz1.nextToken());
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + ":" + HarzCode.toString());

										}
									} else {
										if (HarzCode.endsWith(":")) {
											HarzCode = HarzCode.substring(0, HarzCode.length() - 1);
										}

										DanTmp.harzCode.add(HarzCode);
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + DanTmp.harzCode.toString());
										DanTmp.harzPgNo.add(" ");
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + DanTmp.harzPgNo.toString());
									}
								} catch (Exception ee) {
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + ee);
								}

								// The UN number is read only when an element remains, so a DGS
								// carrying just regulation and class still records those two.
								try {
									if (stz.hasMoreTokens()) {
										DanTmp.undg.add(stz.nextToken());
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + DanTmp.undg.toString());
									}
								} catch (Exception eeer) {
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + eeer);
								}

								try {
									String shippment = stz.nextToken();
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + shippment);

									try {
										// A composite of two or more components is flash point and
										// unit, and the next element is then read as packing group,
										// or as EMS when it contains '-'. A single element
										// containing '-' is taken as EMS; any other single element
										// is taken as packing group.
										stz1 = new StringTokenizer(shippment, ":");

										int counts = stz1.countTokens();
										if (counts > 1) {
											while (stz1.hasMoreTokens()) {
												DanTmp.flashPoint.add(stz1.nextToken());
												MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+"
														+ DanTmp.flashPoint.toString());
												DanTmp.meaUnit.add(stz1.nextToken());
												MainFrame.txtArea.setText(
														MainFrame.txtArea.getText() + "+" + DanTmp.meaUnit.toString());

											}
											// When nothing follows the flash point, packing is ""
											// and an empty packing group is added. A value such as
											// "F-E" splits into two parts at '-' and is taken as
											// EMS.
											String packing = stz.hasMoreTokens() ? stz.nextToken() : "";
											if (new StringTokenizer(packing, "-").countTokens() > 1) {
												DanTmp.ems.add(packing);
												DanTmp.packGroup.add("");
											} else {
												DanTmp.packGroup.add(packing);
											}
										} else {
											// A single-component element means there is no flash
											// point. Blanks keep flashPoint and meaUnit at one
											// entry per DGS before the element is classed.
											DanTmp.flashPoint.add(" ");
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + DanTmp.flashPoint.toString());
											DanTmp.meaUnit.add(" ");
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + DanTmp.meaUnit.toString());

											try {
												stz1 = new StringTokenizer(shippment, "-");
												int counts1 = stz1.countTokens();

												if (counts1 > 1) {
													DanTmp.ems.add(shippment);
													MainFrame.txtArea.setText(
															MainFrame.txtArea.getText() + "+" + DanTmp.ems.toString());
												} else {
													DanTmp.packGroup.add(shippment);
													MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+"
															+ DanTmp.packGroup.toString());
												}
											} catch (Exception eeee) {
												MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + eeee);
											}

										}
									} catch (Exception y) {
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + y);
									}
								} catch (Exception as) {
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + as);
								}

								// An element still left at this point is read as EMS when it
								// contains '-'. Otherwise it is read as MFAG, and the next element
								// is taken as EMS. A missing element ends up in the catch and is
								// only shown in the text area.
								try {
									if (stz.hasMoreTokens()) {
										String shippments = stz.nextToken();
										try {

											stz1 = new StringTokenizer(shippments, "-");
											int counts = stz1.countTokens();
											if (counts > 1) {
												DanTmp.ems.add(shippments);
												MainFrame.txtArea
														.setText(MainFrame.txtArea.getText() + "+" + DanTmp.ems.toString());
											} else {
												DanTmp.mfag.add(shippments);
												MainFrame.txtArea.setText(
														MainFrame.txtArea.getText() + "+" + DanTmp.mfag.toString());

												DanTmp.ems.add(stz.nextToken());
												MainFrame.txtArea.setText(
														MainFrame.txtArea.getText() + "+" + DanTmp.ems.toString());

											}
											DanTmp.ems.add(stz.nextToken());
											MainFrame.txtArea
													.setText(MainFrame.txtArea.getText() + "+" + DanTmp.ems.toString());
										} catch (Exception h) {
											MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + h);
										}

									}
								} catch (Exception asp) {
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + asp);
								}

								// haidLower, haidUpper and the three dglm lists never take values
								// from the file. One blank per DGS keeps them as long as dgBool,
								// so index z stays valid for them in assginVo.
								DanTmp.haidLower.add(" ");
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + DanTmp.haidLower.toString());

								DanTmp.haidUpper.add(" ");
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + DanTmp.haidUpper.toString());

								DanTmp.dglm1.add(" ");
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + DanTmp.dglm1.toString());

								DanTmp.dglm2.add(" ");
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + DanTmp.dglm2.toString());

								DanTmp.dglm3.add(" ");
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + DanTmp.dglm3.toString());

							} catch (Exception p) {
								check = false;
								System.out.println("dgs" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("GDS")) {
							try {
								// GDS splits its first element like NAD but allows a missing third
								// component. "1001:9:ZZZ" gives item 1001, gdCom 9 and gdQuali
								// ZZZ. "1001:9" gives gdCom 9 and a blank gdQuali. The nature text
								// is the next element.
								BodyTmp.gdBool.add(htoken);

								try {
									String tokCo = stz.nextToken();
									int insid = tokCo.indexOf(58);
									String First = tokCo.substring(0, insid);
									MainFrame.txtArea.setLineWrap(true);

									int len = First.length();
									BodyTmp.gdItem.add(First);
									MainFrame.txtArea.setText(BodyTmp.gdItem.toString());

									String sec = tokCo.substring(insid + 1);

									int insid1 = sec.indexOf(58);

									// insid1 > 0 also sends a remainder that starts with ':' to
									// the else branch, where it is stored whole: "1001::ZZZ" gives
									// gdCom ":ZZZ".
									if (insid1 > 0) {
										String SECO = sec.substring(0, insid1);
										BodyTmp.gdCom.add(SECO);
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.gdCom.toString());

										String thr = sec.substring(insid1);
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + thr.toString());

										int len1 = thr.length();
										String THIR = thr.substring(1, len1);
										BodyTmp.gdQuali.add(THIR);
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.gdQuali.toString());
									} else {
										BodyTmp.gdCom.add(sec);
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.gdCom.toString());

										BodyTmp.gdQuali.add(" ");
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.gdQuali.toString());
									}
									try {
										BodyTmp.gdNatur.add(stz.nextToken());
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.gdNatur.toString());
									} catch (Exception we) {
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + we);

									}

								} catch (Exception eep) {
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + eep);
								}
							} catch (Exception p) {
								check = false;
								System.out.println("dgs" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("FTX")) {
							try {
								// The qualifier goes to ftxTxt, and the next element is split at
								// ':' with its first component dropped. A text without ':' is kept
								// whole in ftxDesc, with blanks added to the three DG text lists.
								BodyTmp.ftxBool.add(htoken);
								MainFrame.txtArea.setText(BodyTmp.ftxBool.toString());
								MainFrame.txtArea.setLineWrap(true);
								BodyTmp.ftxTxt.add(stz.nextToken());
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.ftxTxt.toString());
								String FreeTxt = stz.nextToken();
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + FreeTxt);

								try {
									stz1 = new StringTokenizer(FreeTxt, ":");
									stz1.nextToken();

									if (stz1.hasMoreTokens()) {
										DanTmp.freeTxt.add(stz1.nextToken());
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + DanTmp.freeTxt.toString());

										if (stz1.hasMoreTokens()) {
											DanTmp.ftxBool.add(htoken);
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + DanTmp.ftxBool.toString());
											// A third component marks a dangerous-goods text. It
											// is stored with the container's first FTX qualifier,
											// which need not be this segment's qualifier, and with
											// the third component as net weight.
											DanTmp.txtsubQua.add(BodyTmp.ftxTxt.get(0).toString());
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + DanTmp.txtsubQua.toString());

											DanTmp.netWeight.add(stz1.nextToken());

											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + DanTmp.netWeight.toString());

										}
									} else {
										BodyTmp.ftxDesc.add(FreeTxt);
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.ftxDesc.toString());

										DanTmp.txtsubQua.add("");
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + DanTmp.txtsubQua.toString());

										DanTmp.netWeight.add("");

										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + DanTmp.netWeight.toString());

										DanTmp.freeTxt.add("");
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + DanTmp.freeTxt.toString());

									}
								} catch (Exception eh) {
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + eh);
								}
							} catch (Exception p) {
								check = false;
								System.out.println("ftx" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("DIM")) {
							try {
								String Dim = "";
								// DIM dispatches on its qualifier: 9 feeds Height, 8 wightLeft, 7
								// weightRgt, 6 lengthBck and 5 lengthFnt. assginTOClient maps
								// these to fHt, fPSide, fSbdSide, fAft and fFrt, and any recorded
								// qualifier marks the container out of gauge.
								Dim = stz.nextToken();
								if (Dim.equalsIgnoreCase("9")) {

									BodyTmp.dimOog.add("9");
									MainFrame.txtArea.setText(BodyTmp.dimOog.toString());
									MainFrame.txtArea.setLineWrap(true);

									// The first component is the unit, and the last component is
									// the value stored. The first inner loop consumes everything
									// after the length, so h1 stays "" and w1 holds the last
									// value. "CMT:0:0:25" stores 25, and "CMT:25" stores 25
									// through l1.
									stz1 = new StringTokenizer(stz.nextToken(), ":");
									while (stz1.hasMoreTokens()) {
										BodyTmp.dim1Code.add(stz1.nextToken());
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.dim1Code.toString());

										String l1 = stz1.nextToken();
										String w1 = "";
										String h1 = "";

										while (stz1.hasMoreTokens()) {
											w1 = stz1.nextToken();
										}
										while (stz1.hasMoreTokens()) {
											h1 = stz1.nextToken();
										}

										if (h1 != null && h1.toString().trim().length() != 0) {
											BodyTmp.Height.add(h1);
										} else if (w1 != null && w1.toString().trim().length() != 0) {
											BodyTmp.Height.add(w1);
										} else {
											BodyTmp.Height.add(l1);
										}

										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.Height.toString());

									}
								} else if (Dim.equalsIgnoreCase("8")) {
									BodyTmp.dim8Indx.add("8");

									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.dim8Indx.toString());

									// Qualifiers 8 and 7 keep the last component after the unit in
									// the same way. "CMT::10" and "CMT:10" both store 10, because
									// the tokenizer skips the empty component.
									stz1 = new StringTokenizer(stz.nextToken(), ":");

									while (stz1.hasMoreTokens()) {
										String dim8Head = stz1.nextToken();

										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + dim8Head);

										String l1 = stz1.nextToken();
										String w1 = "";

										while (stz1.hasMoreTokens()) {
											w1 = stz1.nextToken();
										}
										while (stz1.hasMoreTokens()) {
											stz1.nextToken();
										}
										if (w1 != null && w1.toString().trim().length() != 0) {
											BodyTmp.wightLeft.add(w1);
										} else {
											BodyTmp.wightLeft.add(l1);
										}

										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.wightLeft.toString());

									}
								} else if (Dim.equalsIgnoreCase("7")) {
									BodyTmp.dim7Indx.add("7");
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.dim7Indx.toString());

									stz1 = new StringTokenizer(stz.nextToken(), ":");

									while (stz1.hasMoreTokens()) {
										String dim7Head = stz1.nextToken();

										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + dim7Head);

										String l1 = stz1.nextToken();
										String w1 = "";

										while (stz1.hasMoreTokens()) {
											w1 = stz1.nextToken();
										}
										while (stz1.hasMoreTokens()) {
											stz1.nextToken();
										}
										if (w1 != null && w1.toString().trim().length() != 0) {
											BodyTmp.weightRgt.add(w1);
										} else {
											BodyTmp.weightRgt.add(l1);
										}

										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.weightRgt.toString());

									}
								} else if (Dim.equalsIgnoreCase("6")) {
									BodyTmp.dim6Indx.add("6");
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.dim6Indx.toString());

									// Qualifiers 6 and 5 take the second component directly. A
									// composite holding only a unit throws into the catch, and
									// nothing is stored for that side.
									stz1 = new StringTokenizer(stz.nextToken(), ":");
									if (stz1.hasMoreTokens()) {
										String dim6Head = stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + dim6Head);
										BodyTmp.lengthBck.add(stz1.nextToken());
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.lengthBck.toString());
									}
								} else if (Dim.equalsIgnoreCase("5")) {
									BodyTmp.dim5Indx.add("5");
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.dim5Indx.toString());

									stz1 = new StringTokenizer(stz.nextToken(), ":");
									if (stz1.hasMoreTokens()) {
										String dim5Head = stz1.nextToken();
										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + dim5Head);
										BodyTmp.lengthFnt.add(stz1.nextToken());
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.lengthFnt.toString());
									}
								} else if (Dim.equalsIgnoreCase("1")) {
									// Qualifier 1 reads unit, length, width and height: the height
									// goes to Height, the length to wightLeft and the width to
									// weightRgt.
									// It is also recorded in dim5Indx, which is enough for
									// assginTOClient to set bOOG.
									BodyTmp.dim5Indx.add("1");
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.dim5Indx.toString());

									stz1 = new StringTokenizer(stz.nextToken(), ":");
									if (stz1.hasMoreTokens()) {
										String dimIndex = stz1.nextToken();
										String dimL = stz1.nextToken();
										String dimW = stz1.nextToken();
										String dimH = stz1.nextToken();

										BodyTmp.Height.add(dimH);
										BodyTmp.wightLeft.add(dimL);
										BodyTmp.weightRgt.add(dimW);

									}
								}
							} catch (Exception p) {
								check = false;
								System.out.println("dtm" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("LOC")) {
							try {
								// LOC dispatches on its qualifier. 5 and 61 fill the header's
								// origin and discharge port, and 147 starts a container. 6 and 9
								// give the port of loading, 11 and 12 the port of discharge, and
								// 83 the final destination. Other qualifiers are read and ignored.
								String Loc1 = stz.nextToken();

								if (Loc1.equalsIgnoreCase("5")) {
									HeadTmp.loc1Head1 = htoken;
									MainFrame.txtArea.setText(HeadTmp.loc1Head1);
									MainFrame.txtArea.setLineWrap(true);

									HeadTmp.loc1head2 = Loc1;
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.loc1head2);

									HeadTmp.originPort = stz.nextToken();
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.originPort);
								} else if (Loc1.equalsIgnoreCase("61")) {

									HeadTmp.loc2Head1 = htoken;
									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.loc2Head1);

									HeadTmp.loc2head2 = Loc1;
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.loc2head2);

									HeadTmp.dischPort = stz.nextToken();
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.dischPort);
								} else if (Loc1.equalsIgnoreCase("147")) {
									// a new stowage location starts a new container: flush the previous one
									if (loopcount >= 1) {
										assginVo(loopcount - 1);

										BodyTmp = new BodyVo();
										DanTmp = new DangVo();
									}
									// loopcount counts containers seen. The flush before it uses
									// loopcount - 1, so containers enter cntrVo at 0, 1, 2 in file
									// order, and the last one is flushed only by UNT.
									loopcount = loopcount + 1;

									BodyTmp.StowageBool.add("1");
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.StowageBool.toString());

									stz1 = new StringTokenizer(stz.nextToken(), ":");

									// Every component of the location is appended, but only the
									// first is read later. When that first component equals the
									// fixed value tested below, the component after each appended
									// one goes to ResAgent.
									while (stz1.hasMoreTokens()) {
										BodyTmp.LocationIdentiy.add(stz1.nextToken());
										MainFrame.txtArea.setText(BodyTmp.LocationIdentiy.toString());

										if (BodyTmp.LocationIdentiy.get(0).toString().trim()
												.equalsIgnoreCase("0360186")) {
											BodyTmp.ResAgent.add(stz1.nextToken());
										}
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.ResAgent.toString());

									}

								} else if (Loc1.equalsIgnoreCase("6")) {
									BodyTmp.locHead1.add(htoken);

									MainFrame.txtArea.setText(BodyTmp.locHead1.toString());
									BodyTmp.locHead2.add(Loc1);
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.locHead2.toString());

									// Port codes are upper-cased, trimmed and cut at the first
									// ':'. "abcde:x:y" is stored and checked as "ABCDE".
									String spol = stz.nextToken().toUpperCase().trim();

									int insid1 = spol.indexOf(":");

									if (insid1 == -1) {
										BodyTmp.PortOfLoad.add(spol);

										// The port is checked only when htPort has entries. A code
										// missing from it is kept in ht_invalidPort but still
										// stored for the container.
										if (htPort != null && htPort.size() > 0) {

											if (!htPort.containsKey(spol)) {
												ht_invalidPort.put(spol, spol);
											}

										}
									} else {

										StringTokenizer st = new StringTokenizer(spol, ":");
										if (st.hasMoreElements()) {
											spol = st.nextToken().toUpperCase().trim();
											if (htPort != null && htPort.size() > 0) {

												if (!htPort.containsKey(spol)) {
													ht_invalidPort.put(spol, spol);
												}

											}
											BodyTmp.PortOfLoad.add(spol);
										}
									}

									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.PortOfLoad.toString());

								} else if (Loc1.equalsIgnoreCase("9")) {

									BodyTmp.locHead1.add(htoken);

									MainFrame.txtArea.setText(BodyTmp.locHead1.toString());
									BodyTmp.locHead2.add(Loc1);
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.locHead2.toString());

									String spol = stz.nextToken().toUpperCase().trim();

									int insid1 = spol.indexOf(":");

									if (insid1 == -1) {

										BodyTmp.PortOfLoad.add(spol);
										if (htPort != null && htPort.size() > 0) {

											if (!htPort.containsKey(spol)) {

												ht_invalidPort.put(spol, spol);
											}
										}

									} else {

										StringTokenizer st = new StringTokenizer(spol, ":");
										if (st.hasMoreElements()) {
											spol = st.nextToken().toUpperCase().trim();
											if (htPort != null && htPort.size() > 0) {

												if (!htPort.containsKey(spol)) {
													ht_invalidPort.put(spol, spol);
												}
											}

											BodyTmp.PortOfLoad.add(spol);
										}
									}

									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.PortOfLoad.toString());

								} else if (Loc1.equalsIgnoreCase("11")) {

									BodyTmp.loc2Head1.add(htoken);

									MainFrame.txtArea.setText(BodyTmp.loc2Head1.toString());
									BodyTmp.loc2Head2.add(Loc1);
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.loc2Head2.toString());

									String spod = stz.nextToken().toUpperCase().trim();

									int insid1 = spod.indexOf(":");

									if (insid1 == -1) {
										BodyTmp.PortOfDischarge.add(spod);
										if (htPort != null && htPort.size() > 0) {

											if (!htPort.containsKey(spod)) {
												ht_invalidPort.put(spod, spod);
											}

										}
									} else {

										StringTokenizer st = new StringTokenizer(spod, ":");
										if (st.hasMoreElements()) {
											spod = st.nextToken().toUpperCase().trim();
											if (htPort != null && htPort.size() > 0) {

												if (!htPort.containsKey(spod)) {
													ht_invalidPort.put(spod, spod);
												}

											}
											BodyTmp.PortOfDischarge.add(spod);
										}
									}

									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+"
											+ BodyTmp.PortOfDischarge.toString());

								} else if (Loc1.equalsIgnoreCase("12")) {
									BodyTmp.loc2Head1.add(htoken);

									MainFrame.txtArea.setText(BodyTmp.loc2Head1.toString());
									BodyTmp.loc2Head2.add(Loc1);
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.loc2Head2.toString());

									String spod = stz.nextToken().toUpperCase().trim();

									int insid1 = spod.indexOf(":");

									if (insid1 == -1) {
										BodyTmp.PortOfDischarge.add(spod);
										if (htPort != null && htPort.size() > 0) {

											if (!htPort.containsKey(spod)) {
												ht_invalidPort.put(spod, spod);
											}

										}
									} else {

										StringTokenizer st = new StringTokenizer(spod, ":");
										if (st.hasMoreElements()) {

											spod = st.nextToken().toUpperCase().trim();
											if (htPort != null && htPort.size() > 0) {

												if (!htPort.containsKey(spod)) {
													ht_invalidPort.put(spod, spod);
												}

											}

											BodyTmp.PortOfDischarge.add(spod);
										}
									}

									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+"
											+ BodyTmp.PortOfDischarge.toString());

								} else if (Loc1.equalsIgnoreCase("83")) {

									BodyTmp.loc3Head1.add(htoken);

									MainFrame.txtArea.setText(BodyTmp.loc3Head1.toString());
									BodyTmp.loc3Head2.add(Loc1);

									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.loc3Head2.toString());
									// The final destination is stored as read, up to the first
									// ':', without upper-casing and without a check against
									// htPort.
									String sfd = stz.nextToken();

									int insid1 = sfd.indexOf(":");

									if (insid1 == -1) {
										BodyTmp.PortOfDelDischarge.add(sfd);
									} else {
										StringTokenizer st = new StringTokenizer(sfd, ":");
										if (st.hasMoreElements()) {
											BodyTmp.PortOfDelDischarge.add(st.nextToken());
										}
									}

									MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "+"
											+ BodyTmp.PortOfDelDischarge.toString());
								}
							} catch (Exception p) {
								check = false;
								System.out.println("loc ======>" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("RFF")) {
							try {
								// Components are scanned as qualifier and value pairs. VON sets
								// the loading voyage in the header; "VON:123" gives loadingVoy
								// 123. BM adds a container reference. The value that follows an
								// unknown qualifier is then tested as a qualifier itself.
								stz1 = new StringTokenizer(stz.nextToken(), ":");

								while (stz1.hasMoreTokens()) {
									String NxtToke = stz1.nextToken();
									MainFrame.txtArea.setText(NxtToke);
									MainFrame.txtArea.setLineWrap(true);

									if (NxtToke.equalsIgnoreCase("VON")) {
										HeadTmp.refNo = htoken;
										MainFrame.txtArea.setText(HeadTmp.refNo + "+" + NxtToke);

										HeadTmp.loadingVoy = stz1.nextToken();
										MainFrame.txtArea
												.setText(MainFrame.txtArea.getText() + "+" + HeadTmp.loadingVoy);
									} else if (NxtToke.equalsIgnoreCase("BM")) {
										BodyTmp.RefName.add(htoken);
										MainFrame.txtArea.setText(BodyTmp.RefName.toString());
										BodyTmp.RefCode.add(NxtToke);

										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.RefCode.toString());

										BodyTmp.ReferenceNumber.add(stz1.nextToken());

										MainFrame.txtArea.setText(MainFrame.txtArea.getText() + ":"
												+ BodyTmp.ReferenceNumber.toString());
									}
								}
							} catch (Exception p) {
								check = false;
								System.out.println("rff" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("TMP")) {
							try {
								// Any TMP marks the container as reefer through Reef. The
								// composite is then read as setting and unit pairs:
								// "TMP+2+-18:CEL" gives setTemp -18 and tempMeasu CEL.
								BodyTmp.Reef.add(htoken);
								MainFrame.txtArea.setText(BodyTmp.Reef.toString());
								MainFrame.txtArea.setLineWrap(true);

								BodyTmp.tempQuali.add(stz.nextToken());
								MainFrame.txtArea.setText(BodyTmp.tempQuali.toString());
								stz1 = new StringTokenizer(stz.nextToken(), ":");

								while (stz1.hasMoreTokens()) {

									BodyTmp.setTemp.add(stz1.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + ":" + BodyTmp.setTemp.toString());

									BodyTmp.tempMeasu.add(stz1.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + ":" + BodyTmp.tempMeasu.toString());
								}
							} catch (Exception p) {
								check = false;
								System.out.println("tmp" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("RNG")) {
							try {
								BodyTmp.rngbool.add(htoken);
								MainFrame.txtArea.setText(BodyTmp.rngbool.toString());
								MainFrame.txtArea.setLineWrap(true);

								BodyTmp.rngType.add(stz.nextToken());
								MainFrame.txtArea
										.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.rngType.toString());

								// The range composite is unit, minimum and maximum. Missing parts
								// are filled with "" so the three lists gain one entry per RNG;
								// "CEL:-20" gives unit CEL, minimum -20 and an empty maximum.
								StringTokenizer str = new StringTokenizer(stz.nextToken(), ":");

								if (str.hasMoreTokens()) {
									BodyTmp.rngMeaUnit.add(str.nextToken());
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.rngMeaUnit.toString());
									if (str.hasMoreTokens()) {

										BodyTmp.meaMinTemp.add(str.nextToken());
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.meaMinTemp.toString());

										if (str.hasMoreTokens()) {
											BodyTmp.meaMaxTemp.add(str.nextToken());
											MainFrame.txtArea.setText(
													MainFrame.txtArea.getText() + "+" + BodyTmp.meaMaxTemp.toString());

										} else {
											BodyTmp.meaMaxTemp.add("");
										}
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.meaMaxTemp.toString());

									} else {
										BodyTmp.meaMinTemp.add("");
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.meaMinTemp.toString());
										BodyTmp.meaMaxTemp.add("");
										MainFrame.txtArea.setText(
												MainFrame.txtArea.getText() + "+" + BodyTmp.meaMaxTemp.toString());

									}
								} else {
									BodyTmp.rngMeaUnit.add("");
									MainFrame.txtArea.setText(
											MainFrame.txtArea.getText() + "+" + BodyTmp.rngMeaUnit.toString());
									BodyTmp.meaMinTemp.add("");
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.meaMinTemp.toString());
									BodyTmp.meaMaxTemp.add("");
									MainFrame.txtArea
											.setText(MainFrame.txtArea.getText() + "+" + BodyTmp.meaMaxTemp.toString());
								}
							} catch (Exception p) {
								check = false;
								System.out.println("rng" + p);
								MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + p);
							}
						} else if (htoken.equalsIgnoreCase("CTA")) {

							// These two reads sit outside the try and need the current container's
							// EQD and LOC+147. A CTA placed before them throws to the outer catch,
							// which ends the parse and returns false.
							VGMTmp.containerId.add(BodyTmp.ContaineridentNumber.get(0).toString());
							VGMTmp.stowno.add(BodyTmp.LocationIdentiy.get(0).toString());

							System.out.println("CTA ====>");
							try {

								// CTA, COM, HAN and TSR go into file-wide lists in VGMTmp, not per
								// container. assginVo pads them with "" to one entry per container
								// and assginTOClient reads them by container index, so entry i
								// belongs to container i when no container carries more than one
								// of each. Missing components are filled with "" so
								// the lists of one segment type grow together.
								VGMTmp.ctabool.add(htoken);
								VGMTmp.cta_code.add(stz.nextToken());

								// The tokenizer skips an empty first component, so "CTA+BJ+:NAME1"
								// gives cta_iden NAME1 and an empty cta_name rather than the
								// reverse.
								StringTokenizer str = new StringTokenizer(stz.nextToken(), ":");

								if (str.hasMoreTokens()) {
									VGMTmp.cta_iden.add(str.nextToken());

									if (str.hasMoreTokens()) {
										VGMTmp.cta_name.add(str.nextToken());
									} else {
										VGMTmp.cta_name.add("");
									}

								} else {
									VGMTmp.cta_iden.add("");
									VGMTmp.cta_name.add("");
								}

								System.out.println("CTA 1 ====>" + VGMTmp.cta_code);
								System.out.println("CTA 2 ====>" + VGMTmp.cta_iden);

								System.out.println("CTA 3 ====>" + VGMTmp.cta_name);

							} catch (Exception p) {
								check = false;
								System.out.println("CTA" + p);
							}

						} else if (htoken.equalsIgnoreCase("COM")) {

							System.out.println("COM   ====>");
							try {

								VGMTmp.combool.add(htoken);

								// COM reads identifier and code from its first element: "X:EM"
								// gives com_iden X and com_code EM. A missing code is filled with
								// "".
								StringTokenizer str = new StringTokenizer(stz.nextToken(), ":");

								if (str.hasMoreTokens()) {
									VGMTmp.com_iden.add(str.nextToken());

									if (str.hasMoreTokens()) {
										VGMTmp.com_code.add(str.nextToken());
									} else {
										VGMTmp.com_code.add("");
									}

								} else {
									VGMTmp.com_iden.add("");
									VGMTmp.com_code.add("");
								}

								System.out.println("COM 1 ====>" + VGMTmp.com_iden);
								System.out.println("COM 2 ====>" + VGMTmp.com_code);

							} catch (Exception p) {
								check = false;
								System.out.println("COM" + p);
							}

						} else if (htoken.equalsIgnoreCase("HAN")) {

							System.out.println("HAN ====>");
							try {

								VGMTmp.hanbool.add(htoken);

								// HAN reads up to four components in the order code, identifier,
								// agency and description. The rest are padded with "" so the four
								// lists stay the same length.
								StringTokenizer str = new StringTokenizer(stz.nextToken(), ":");

								if (str.hasMoreTokens()) {
									VGMTmp.han_code.add(str.nextToken());
									if (str.hasMoreTokens()) {
										VGMTmp.han_iden.add(str.nextToken());

										if (str.hasMoreTokens()) {
											VGMTmp.han_agencycode.add(str.nextToken());

											if (str.hasMoreTokens()) {
												VGMTmp.han_desc.add(str.nextToken());
											} else {
												VGMTmp.han_desc.add("");
											}

										} else {
											VGMTmp.han_agencycode.add("");
											VGMTmp.han_desc.add("");
										}

									} else {
										VGMTmp.han_iden.add("");
										VGMTmp.han_agencycode.add("");
										VGMTmp.han_desc.add("");
									}

								} else {
									VGMTmp.han_code.add("");
									VGMTmp.han_iden.add("");
									VGMTmp.han_agencycode.add("");
									VGMTmp.han_desc.add("");
								}

								System.out.println("HAN 1 ====>" + VGMTmp.han_iden);
								System.out.println("HAN 2 ====>" + VGMTmp.han_agencycode);
								System.out.println("HAN 3 ====>" + VGMTmp.han_desc);

							} catch (Exception p) {
								check = false;
								System.out.println("HAN" + p);
							}

						} else if (htoken.equalsIgnoreCase("TSR")) {

							System.out.println("TSR ====>");
							try {

								VGMTmp.tsrbool.add(htoken);

								// TSR reads up to three components, priority, identifier and
								// agency, and pads the missing ones with "" in the same way.
								StringTokenizer str = new StringTokenizer(stz.nextToken(), ":");

								if (str.hasMoreTokens()) {
									VGMTmp.tsr_priority.add(str.nextToken());

									if (str.hasMoreTokens()) {
										VGMTmp.tsr_iden.add(str.nextToken());

										if (str.hasMoreTokens()) {
											VGMTmp.tsr_agencycode.add(str.nextToken());
										} else {
											VGMTmp.tsr_agencycode.add("");
										}

									} else {
										VGMTmp.tsr_iden.add("");
										VGMTmp.tsr_agencycode.add("");
									}

								} else {
									VGMTmp.tsr_priority.add("");
									VGMTmp.tsr_iden.add("");
									VGMTmp.tsr_agencycode.add("");
								}

								System.out.println("TSR 1 ====>" + VGMTmp.tsr_priority);
								System.out.println("TSR 2 ====>" + VGMTmp.tsr_iden);
								System.out.println("TSR 3 ====>" + VGMTmp.tsr_agencycode);

							} catch (Exception p) {
								check = false;
								System.out.println("TSR" + p);
							}

						}

					}
				}

			}

			MainFrame.txtArea.getAutoscrolls();

			// Conversion runs only after the whole file is read, when cntrVo and dgVo hold every
			// flushed container.
			assginTOClient();

		} catch (Exception k) {
			// Reached by file errors and by the few nextToken or get calls that sit outside a
			// segment's own try. Parsing stops at that line, assginTOClient is not run, the result
			// collections stay empty, and the method returns false.
			red = false;
			check = false;
			k.printStackTrace();

			System.out.println("Exception Raised EDIReadings " + k);
			// k.toString() equals the bare class name only when the exception has no message, as
			// when StringTokenizer runs out of elements.
			if (k.toString().equals("java.util.NoSuchElementException".toString().trim())) {
				MainFrame.txtArea
						.setText(MainFrame.txtArea.getText() + "\n" + "The Elements in Bapile are InValid");
			} else if ("[Microsoft][ODBC Microsoft Access Driver]COUNT field incorrect".equals(k.getMessage())) {
				MainFrame.txtArea
						.setText(MainFrame.txtArea.getText() + "\n" + "The Count in Bapile are InValid");
			} else {
				MainFrame.txtArea.setText(MainFrame.txtArea.getText() + "\n" + "The Elements are InValid");

			}

		} finally {
			// The reader is closed on every path, including after a failed parse.
			if (buf != null) {
				try {
					buf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Returns false only after the outer catch. Errors absorbed by the segment handlers still
		// give true, with check left false.
		return red;

	}

	/**
	 * Copies the finished container into cntrVo at index i and appends its DGS entries to dgVo.
	 * Each cntrVo list receives the trimmed first value of the matching BodyTmp list, or "" when
	 * that value is missing or blank, so later values of a repeated segment are dropped. add(i,
	 * ...) inserts at i and throws when i exceeds the list size, so indexes are expected to arrive
	 * as 0, 1, 2 in order.
	 */
	private void assginVo(int i) {

		// The file-wide VGM lists get "" for a container without such a segment, so entry i of
		// each list belongs to container i.
		padList(VGMTmp.ctabool, i + 1);
		padList(VGMTmp.cta_code, i + 1);
		padList(VGMTmp.cta_iden, i + 1);
		padList(VGMTmp.cta_name, i + 1);
		padList(VGMTmp.combool, i + 1);
		padList(VGMTmp.com_iden, i + 1);
		padList(VGMTmp.com_code, i + 1);
		padList(VGMTmp.hanbool, i + 1);
		padList(VGMTmp.han_code, i + 1);
		padList(VGMTmp.han_iden, i + 1);
		padList(VGMTmp.han_agencycode, i + 1);
		padList(VGMTmp.han_desc, i + 1);
		padList(VGMTmp.tsrbool, i + 1);
		padList(VGMTmp.tsr_priority, i + 1);
		padList(VGMTmp.tsr_iden, i + 1);
		padList(VGMTmp.tsr_agencycode, i + 1);

		// Example: a container whose MEA gave MeasurementValue ["21500 "] stores "21500" at index
		// i, and a container with no MEA stores "".
		if (chkNull(BodyTmp.AgencyCode)) {
			cntrVo.AgencyCode.add(i, BodyTmp.AgencyCode.get(0).toString().trim());
		} else {
			cntrVo.AgencyCode.add(i, "");
		}

		if (chkNull(BodyTmp.ContaineridentNumber)) {
			cntrVo.ContaineridentNumber.add(i, BodyTmp.ContaineridentNumber.get(0).toString().trim());
		} else {
			cntrVo.ContaineridentNumber.add(i, "");
		}

		if (chkNull(BodyTmp.EqipCode)) {
			cntrVo.EqipCode.add(i, BodyTmp.EqipCode.get(0).toString().trim());
		} else {
			cntrVo.EqipCode.add(i, "");
		}

		if (chkNull(BodyTmp.EqpID)) {
			cntrVo.EqpID.add(i, BodyTmp.EqpID.get(0).toString().trim());
		} else {
			cntrVo.EqpID.add(i, "");
		}

		if (chkNull(BodyTmp.EqpIdentNumber)) {
			cntrVo.EqpIdentNumber.add(i, BodyTmp.EqpIdentNumber.get(0).toString().trim());
		} else {
			cntrVo.EqpIdentNumber.add(i, "");
		}

		if (chkNull(BodyTmp.Height)) {
			cntrVo.Height.add(i, BodyTmp.Height.get(0).toString().trim());
		} else {
			cntrVo.Height.add(i, "");
		}

		if (chkNull(BodyTmp.IncidatorCode)) {
			cntrVo.IncidatorCode.add(i, BodyTmp.IncidatorCode.get(0).toString().trim());
		} else {
			cntrVo.IncidatorCode.add(i, "");
		}

		if (chkNull(BodyTmp.LocationIdentiy)) {
			cntrVo.LocationIdentiy.add(i, BodyTmp.LocationIdentiy.get(0).toString().trim());
		} else {
			cntrVo.LocationIdentiy.add(i, "");
		}

		if (chkNull(BodyTmp.MeasureCode)) {
			cntrVo.MeasureCode.add(i, BodyTmp.MeasureCode.get(0).toString().trim());
		} else {
			cntrVo.MeasureCode.add(i, "");
		}

		if (chkNull(BodyTmp.MeasurementUnit)) {
			cntrVo.MeasurementUnit.add(i, BodyTmp.MeasurementUnit.get(0).toString().trim());
		} else {
			cntrVo.MeasurementUnit.add(i, "");
		}

		if (chkNull(BodyTmp.WT)) {
			cntrVo.WT.add(i, BodyTmp.WT.get(0).toString().trim());
		} else {
			cntrVo.WT.add(i, "");
		}

		if (chkNull(BodyTmp.MeasurementValue)) {
			cntrVo.MeasurementValue.add(i, BodyTmp.MeasurementValue.get(0).toString().trim());
		} else {
			cntrVo.MeasurementValue.add(i, "");
		}

		if (chkNull(BodyTmp.MeasurementValue_vgm)) {
			cntrVo.MeasurementValue_vgm.add(i, BodyTmp.MeasurementValue_vgm.get(0).toString().trim());
		} else {
			cntrVo.MeasurementValue_vgm.add(i, "");
		}

		if (chkNull(BodyTmp.PartyIdentification)) {
			cntrVo.PartyIdentification.add(i, BodyTmp.PartyIdentification.get(0).toString().trim());
		} else {
			cntrVo.PartyIdentification.add(i, "");
		}

		if (chkNull(BodyTmp.PartyQualifier)) {
			cntrVo.PartyQualifier.add(i, BodyTmp.PartyQualifier.get(0).toString().trim());
		} else {
			cntrVo.PartyQualifier.add(i, "");
		}

		if (chkNull(BodyTmp.PortOfDelDischarge)) {
			cntrVo.PortOfDelDischarge.add(i, BodyTmp.PortOfDelDischarge.get(0).toString().trim());
		} else {
			cntrVo.PortOfDelDischarge.add(i, "");
		}

		if (chkNull(BodyTmp.PortOfDischarge)) {
			cntrVo.PortOfDischarge.add(i, BodyTmp.PortOfDischarge.get(0).toString().trim());
		} else {
			cntrVo.PortOfDischarge.add(i, "");
		}

		if (chkNull(BodyTmp.PortOfLoad)) {
			cntrVo.PortOfLoad.add(i, BodyTmp.PortOfLoad.get(0).toString().trim());
		} else {
			cntrVo.PortOfLoad.add(i, "");
		}

		if (chkNull(BodyTmp.QualifierCode)) {
			cntrVo.QualifierCode.add(i, BodyTmp.QualifierCode.get(0).toString().trim());
		} else {
			cntrVo.QualifierCode.add(i, "");
		}

		if (chkNull(BodyTmp.Reef)) {
			cntrVo.Reef.add(i, BodyTmp.Reef.get(0).toString().trim());
		} else {
			cntrVo.Reef.add(i, "");
		}

		if (chkNull(BodyTmp.RefCode)) {
			cntrVo.RefCode.add(i, BodyTmp.RefCode.get(0).toString().trim());
		} else {
			cntrVo.RefCode.add(i, "");
		}

		if (chkNull(BodyTmp.RefName)) {
			cntrVo.RefName.add(i, BodyTmp.RefName.get(0).toString().trim());
		} else {
			cntrVo.RefName.add(i, "");
		}

		if (chkNull(BodyTmp.ReferenceNumber)) {
			cntrVo.ReferenceNumber.add(i, BodyTmp.ReferenceNumber.get(0).toString().trim());
		} else {
			cntrVo.ReferenceNumber.add(i, "");
		}

		if (chkNull(BodyTmp.ResAgent)) {
			cntrVo.ResAgent.add(i, BodyTmp.ResAgent.get(0).toString().trim());
		} else {
			cntrVo.ResAgent.add(i, "");
		}

		if (chkNull(BodyTmp.StowageBool)) {
			cntrVo.StowageBool.add(i, BodyTmp.StowageBool.get(0).toString().trim());
		} else {
			cntrVo.StowageBool.add(i, "");
		}

		if (chkNull(BodyTmp.dgBool)) {
			cntrVo.dgBool.add(i, BodyTmp.dgBool.get(0).toString().trim());
		} else {
			cntrVo.dgBool.add(i, "");
		}

		if (chkNull(BodyTmp.dim1Code)) {
			cntrVo.dim1Code.add(i, BodyTmp.dim1Code.get(0).toString().trim());
		} else {
			cntrVo.dim1Code.add(i, "");
		}

		if (chkNull(BodyTmp.dim5Indx)) {
			cntrVo.dim5Indx.add(i, BodyTmp.dim5Indx.get(0).toString().trim());
		} else {
			cntrVo.dim5Indx.add(i, "");
		}

		if (chkNull(BodyTmp.dim6Indx)) {
			cntrVo.dim6Indx.add(i, BodyTmp.dim6Indx.get(0).toString().trim());
		} else {
			cntrVo.dim6Indx.add(i, "");
		}

		if (chkNull(BodyTmp.dim6Indx)) {
			cntrVo.dim6Indx.add(i, BodyTmp.dim6Indx.get(0).toString().trim());
		} else {
			cntrVo.dim6Indx.add(i, "");
		}

		if (chkNull(BodyTmp.dim7Indx)) {
			cntrVo.dim7Indx.add(i, BodyTmp.dim7Indx.get(0).toString().trim());
		} else {
			cntrVo.dim7Indx.add(i, "");
		}

		if (chkNull(BodyTmp.dim8Indx)) {
			cntrVo.dim8Indx.add(i, BodyTmp.dim8Indx.get(0).toString().trim());
		} else {
			cntrVo.dim8Indx.add(i, "");
		}

		if (chkNull(BodyTmp.dimOog)) {
			cntrVo.dimOog.add(i, BodyTmp.dimOog.get(0).toString().trim());
		} else {
			cntrVo.dimOog.add(i, "");
		}

		if (chkNull(BodyTmp.dischgPrtIndx)) {
			cntrVo.dischgPrtIndx.add(i, BodyTmp.dischgPrtIndx.get(0).toString().trim());
		} else {
			cntrVo.dischgPrtIndx.add(i, "");
		}

		if (chkNull(BodyTmp.dischgPrtIndx)) {
			cntrVo.dischgPrtIndx.add(i, BodyTmp.dischgPrtIndx.get(0).toString().trim());
		} else {
			cntrVo.dischgPrtIndx.add(i, "");
		}

		if (chkNull(BodyTmp.empty)) {
			cntrVo.empty.add(i, BodyTmp.empty.get(0).toString().trim());
		} else {
			cntrVo.empty.add(i, "");
		}

		if (chkNull(BodyTmp.eqabool)) {
			cntrVo.eqabool.add(i, BodyTmp.eqabool.get(0).toString().trim());
		} else {
			cntrVo.eqabool.add(i, "");
		}

		if (chkNull(BodyTmp.equQua)) {
			cntrVo.equQua.add(i, BodyTmp.equQua.get(0).toString().trim());
		} else {
			cntrVo.equQua.add(i, "");
		}

		if (chkNull(BodyTmp.equipId)) {
			cntrVo.equipId.add(i, BodyTmp.equipId.get(0).toString().trim());
		} else {
			cntrVo.equipId.add(i, "");
		}

		if (chkNull(BodyTmp.ftxBool)) {
			cntrVo.ftxBool.add(i, BodyTmp.ftxBool.get(0).toString().trim());
		} else {
			cntrVo.ftxBool.add(i, "");
		}

		if (chkNull(BodyTmp.ftxDesc)) {
			cntrVo.ftxDesc.add(i, BodyTmp.ftxDesc.get(0).toString().trim());
		} else {
			cntrVo.ftxDesc.add(i, "");
		}

		if (chkNull(BodyTmp.ftxTxt)) {
			cntrVo.ftxTxt.add(i, BodyTmp.ftxTxt.get(0).toString().trim());
		} else {
			cntrVo.ftxTxt.add(i, "");
		}

		if (chkNull(BodyTmp.gdBool)) {
			cntrVo.gdBool.add(i, BodyTmp.gdBool.get(0).toString().trim());
		} else {
			cntrVo.gdBool.add(i, "");
		}

		if (chkNull(BodyTmp.gdCom)) {
			cntrVo.gdCom.add(i, BodyTmp.gdCom.get(0).toString().trim());
		} else {
			cntrVo.gdCom.add(i, "");
		}

		if (chkNull(BodyTmp.gdItem)) {
			cntrVo.gdItem.add(i, BodyTmp.gdItem.get(0).toString().trim());
		} else {
			cntrVo.gdItem.add(i, "");
		}

		if (chkNull(BodyTmp.gdNatur)) {
			cntrVo.gdNatur.add(i, BodyTmp.gdNatur.get(0).toString().trim());
		} else {
			cntrVo.gdNatur.add(i, "");
		}

		if (chkNull(BodyTmp.gdQuali)) {
			cntrVo.gdQuali.add(i, BodyTmp.gdQuali.get(0).toString().trim());
		} else {
			cntrVo.gdQuali.add(i, "");
		}

		if (chkNull(BodyTmp.lengthBck)) {
			cntrVo.lengthBck.add(i, BodyTmp.lengthBck.get(0).toString().trim());
		} else {
			cntrVo.lengthBck.add(i, "");
		}

		if (chkNull(BodyTmp.lengthFnt)) {
			cntrVo.lengthFnt.add(i, BodyTmp.lengthFnt.get(0).toString().trim());
		} else {
			cntrVo.lengthFnt.add(i, "");
		}

		if (chkNull(BodyTmp.loadPrtIndx)) {
			cntrVo.loadPrtIndx.add(i, BodyTmp.loadPrtIndx.get(0).toString().trim());
		} else {
			cntrVo.loadPrtIndx.add(i, "");
		}

		if (chkNull(BodyTmp.loc2Head1)) {
			cntrVo.loc2Head1.add(i, BodyTmp.loc2Head1.get(0).toString().trim());
		} else {
			cntrVo.loc2Head1.add(i, "");
		}

		if (chkNull(BodyTmp.loc2Head2)) {
			cntrVo.loc2Head2.add(i, BodyTmp.loc2Head2.get(0).toString().trim());
		} else {
			cntrVo.loc2Head2.add(i, "");
		}

		if (chkNull(BodyTmp.loc3Head1)) {
			cntrVo.loc3Head1.add(i, BodyTmp.loc3Head1.get(0).toString().trim());
		} else {
			cntrVo.loc3Head1.add(i, "");
		}

		if (chkNull(BodyTmp.loc3Head2)) {
			cntrVo.loc3Head2.add(i, BodyTmp.loc3Head2.get(0).toString().trim());
		} else {
			cntrVo.loc3Head2.add(i, "");
		}

		if (chkNull(BodyTmp.locHead1)) {
			cntrVo.locHead1.add(i, BodyTmp.locHead1.get(0).toString().trim());
		} else {
			cntrVo.locHead1.add(i, "");
		}

		if (chkNull(BodyTmp.locHead2)) {
			cntrVo.locHead2.add(i, BodyTmp.locHead2.get(0).toString().trim());
		} else {
			cntrVo.locHead2.add(i, "");
		}

		if (chkNull(BodyTmp.meaMaxTemp)) {
			cntrVo.meaMaxTemp.add(i, BodyTmp.meaMaxTemp.get(0).toString().trim());
		} else {
			cntrVo.meaMaxTemp.add(i, "");
		}

		if (chkNull(BodyTmp.meaMinTemp)) {
			cntrVo.meaMinTemp.add(i, BodyTmp.meaMinTemp.get(0).toString().trim());
		} else {
			cntrVo.meaMinTemp.add(i, "");
		}

		if (chkNull(BodyTmp.nadBool)) {
			cntrVo.nadBool.add(i, BodyTmp.nadBool.get(0).toString().trim());
		} else {
			cntrVo.nadBool.add(i, "");
		}

		if (chkNull(BodyTmp.restow)) {
			cntrVo.restow.add(i, BodyTmp.restow.get(0).toString().trim());
		} else {
			cntrVo.restow.add(i, "");
		}

		if (chkNull(BodyTmp.rngMeaUnit)) {
			cntrVo.rngMeaUnit.add(i, BodyTmp.rngMeaUnit.get(0).toString().trim());
		} else {
			cntrVo.rngMeaUnit.add(i, "");
		}

		if (chkNull(BodyTmp.rngType)) {
			cntrVo.rngType.add(i, BodyTmp.rngType.get(0).toString().trim());
		} else {
			cntrVo.rngType.add(i, "");
		}

		if (chkNull(BodyTmp.rngbool)) {
			cntrVo.rngbool.add(i, BodyTmp.rngbool.get(0).toString().trim());
		} else {
			cntrVo.rngbool.add(i, "");
		}

		if (chkNull(BodyTmp.setTemp)) {
			cntrVo.setTemp.add(i, BodyTmp.setTemp.get(0).toString().trim());
		} else {
			cntrVo.setTemp.add(i, "");
		}

		if (chkNull(BodyTmp.tempMeasu)) {
			cntrVo.tempMeasu.add(i, BodyTmp.tempMeasu.get(0).toString().trim());
		} else {
			cntrVo.tempMeasu.add(i, "");
		}

		if (chkNull(BodyTmp.tempQuali)) {
			cntrVo.tempQuali.add(i, BodyTmp.tempQuali.get(0).toString().trim());
		} else {
			cntrVo.tempQuali.add(i, "");
		}

		if (chkNull(BodyTmp.weightRgt)) {
			cntrVo.weightRgt.add(i, BodyTmp.weightRgt.get(0).toString().trim());
		} else {
			cntrVo.weightRgt.add(i, "");
		}

		if (chkNull(BodyTmp.wightLeft)) {
			cntrVo.wightLeft.add(i, BodyTmp.wightLeft.get(0).toString().trim());
		} else {
			cntrVo.wightLeft.add(i, "");
		}

		// One dgVo entry is appended for each DGS of the container, in container order.
		// assginTOClient walks these entries with its own counter z, which advances past all
		// entries of each container whose first flag is DGS.
		if (chkNull(BodyTmp.dgBool)) {
			try {
				// The loop runs once per DGS of the container, because only the DGS branch adds to
				// dgBool. Entry z of each DanTmp list is taken as the value of the z-th DGS.
				for (int z = 0; z < BodyTmp.dgBool.size(); z++) {
					if (BodyTmp.dgBool.get(z).toString().trim().equalsIgnoreCase("DGS")) {

						// The id and stowage location stored with each entry are what
						// assginTOClient compares to recognise consecutive entries of one
						// container.
						if (chkNull(cntrVo.ContaineridentNumber)) {
							dgVo.containerId.add(DanTmp.containerId.get(0).toString().trim());
						} else {
							dgVo.containerId.add("");
						}

						if (chkNull(cntrVo.LocationIdentiy)) {
							dgVo.stowno.add(DanTmp.stowno.get(0).toString().trim());
						} else {
							dgVo.stowno.add("");
						}

						// chkNull_DG gives "" both for a blank value and for a list too short for
						// index z, for example a second DGS that carried no MFAG.
						if (chkNull_DG(DanTmp.ems, z)) {
							dgVo.ems.add(DanTmp.ems.get(z).toString().trim());
						} else {
							dgVo.ems.add("");
						}

						if (chkNull_DG(DanTmp.mfag, z)) {
							dgVo.mfag.add(DanTmp.mfag.get(z).toString().trim());
						} else {
							dgVo.mfag.add("");
						}
						// The remaining lists are tested at index z too, so a list shorter than
						// the number of DGS segments gives "" instead of throwing.
						if (chkNull_DG(DanTmp.netWeight, z)) {
							dgVo.netWeight.add(DanTmp.netWeight.get(z).toString().trim());
						} else {
							dgVo.netWeight.add("");
						}
						if (chkNull_DG(DanTmp.dgRegu, z)) {
							dgVo.dgRegu.add(DanTmp.dgRegu.get(z).toString().trim());
						} else {
							dgVo.dgRegu.add("");
						}
						if (chkNull_DG(DanTmp.dglm1, z)) {
							dgVo.dglm1.add(DanTmp.dglm1.get(z).toString().trim());
						} else {
							dgVo.dglm1.add("");
						}
						if (chkNull_DG(DanTmp.dglm2, z)) {
							dgVo.dglm2.add(DanTmp.dglm2.get(z).toString().trim());
						} else {
							dgVo.dglm2.add("");
						}
						if (chkNull_DG(DanTmp.dglm3, z)) {
							dgVo.dglm3.add(DanTmp.dglm3.get(z).toString().trim());
						} else {
							dgVo.dglm3.add("");
						}
						if (chkNull_DG(DanTmp.flashPoint, z)) {
							dgVo.flashPoint.add(DanTmp.flashPoint.get(z).toString().trim());
						} else {
							dgVo.flashPoint.add("");
						}

						if (chkNull_DG(DanTmp.freeTxt, z)) {
							dgVo.freeTxt.add(DanTmp.freeTxt.get(z).toString().trim());
						} else {
							dgVo.freeTxt.add("");
						}

						if (chkNull_DG(DanTmp.ftxBool, z)) {
							dgVo.ftxBool.add(DanTmp.ftxBool.get(z).toString().trim());
						} else {
							dgVo.ftxBool.add("");
						}

						if (chkNull_DG(DanTmp.haidLower, z)) {
							dgVo.haidLower.add(DanTmp.haidLower.get(z).toString().trim());
						} else {
							dgVo.haidLower.add("");
						}

						if (chkNull_DG(DanTmp.haidUpper, z)) {
							dgVo.haidUpper.add(DanTmp.haidUpper.get(z).toString().trim());
						} else {
							dgVo.haidUpper.add("");
						}
						if (chkNull_DG(DanTmp.harzCode, z)) {
							dgVo.harzCode.add(DanTmp.harzCode.get(z).toString().trim());
						} else {
							dgVo.harzCode.add("");
						}

						if (chkNull_DG(DanTmp.harzPgNo, z)) {
							dgVo.harzPgNo.add(DanTmp.harzPgNo.get(z).toString().trim());
						} else {
							dgVo.harzPgNo.add("");
						}
						if (chkNull_DG(DanTmp.meaUnit, z)) {
							dgVo.meaUnit.add(DanTmp.meaUnit.get(z).toString().trim());
						} else {
							dgVo.meaUnit.add("");
						}
						if (chkNull_DG(DanTmp.packGroup, z)) {
							dgVo.packGroup.add(DanTmp.packGroup.get(z).toString().trim());
						} else {
							dgVo.packGroup.add("");
						}
						if (chkNull_DG(DanTmp.txtsubQua, z)) {
							dgVo.txtsubQua.add(DanTmp.txtsubQua.get(z).toString().trim());
						} else {
							dgVo.txtsubQua.add("");
						}
						if (chkNull_DG(DanTmp.undg, z)) {
							dgVo.undg.add(DanTmp.undg.get(z).toString().trim());
						} else {
							dgVo.undg.add("");
						}
					}
				}
			} catch (Exception e) {
				// A failure here drops only the DG entries not yet appended; the cntrVo lists for
				// this container are already filled.
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds every output from cntrVo, dgVo, VGMTmp and HeadTmp in a single pass over the
	 * container indexes. Each index yields an OnBoardVO in HTLOAD, a VGM row when CTA data exists,
	 * and either a break-bulk row in ArrayBB for number "-1" or an HSD row in HSDFinal. The
	 * OnBoardVO, DG, VGM and HSD sections each have their own try, so a bad value there leaves
	 * that container's other outputs intact.
	 */
	private void assginTOClient() {

		try {
			// HSDFinal is replaced here, while VGMArray, ArrayBB and HTLOAD are only appended to;
			// the parsing method resets them before each run.
			HSDFinal = new ArrayList();
			VGMDetails vgmvo = new VGMDetails();
			HSDVO HSD = new HSDVO();
			ArrayList VGMlocalArray = new ArrayList();
			ArrayList ArrayNew = new ArrayList();

			ArrayList HSDLocal = new ArrayList();
			OnBoardVO obvo = new OnBoardVO();

			String VSL = "";
			String IMPVOY = "";
			String EXPVOY = "";
			String OPER1 = "";
			String POD = "";
			String POL = "";
			String POS = "";
			String TYPE = "";
			String FE = "";
			String GWK = "";
			String PFIX = "";
			String IDNO = "";
			String DGCL = "";
			String UNNO = "";
			String IMDGS = "";
			String TSET = "";
			String TMIN = "";
			String TMAX = "";
			String COMMOD = "";
			String OH = "";
			String OWL = "";
			String OWR = "";
			String OL = "";
			String OLA = "";
			String UCL = "";
			String UCW = "";
			String UCH = "";
			String REMARK = "";
			String CSPEC = "";
			String LOST = "";
			String TEUHC = "";
			String HC = "";
			String OPER2 = "";
			String LENGTH = "";
			String IS45 = "";
			String REEFP = "";
			String DEPPORT = "";
			String TEU = "";

			String DGTEU = "";
			String IS_20 = "";
			String IS_40 = "";
			String WT_t = "";
			String VOY_DIR = "";
			String VSLOPER = "";
			String COMB_INFO = "";
			String IS_DG = "";
			String IS_DRY = "";
			String IS_FULL = "";
			String IS_EMPTY = "";
			String PL_LOST = "0";
			String CALC_LOST = "0";

			// Slots lost per out-of-gauge side: 1 for height and 2 for each of the other four
			// sides. The 20' and 40' values are the same.
			int oh_20 = 1;
			int owl_20 = 2;
			int owr_20 = 2;
			int ol_20 = 2;
			int ola_20 = 2;

			int oh_40 = 1;
			int owl_40 = 2;
			int owr_40 = 2;
			int ol_40 = 2;
			int ola_40 = 2;
			int cal = 0;
			// z is the read position in dgVo. It is shared across containers and advanced only by
			// containers flagged DGS.
			int z = 0;

			// The container count is the length of cntrVo.ContaineridentNumber, and every other
			// cntrVo list is read at the same index i.
			for (int i = 0; i < cntrVo.ContaineridentNumber.size(); i++) {
				VSL = "";
				IMPVOY = "";
				EXPVOY = "";
				OPER1 = "";
				POD = "";
				POL = "";
				POS = "";
				TYPE = "";
				FE = "";
				// Per-container defaults. Numeric columns such as GWK, TEU, WT_t and the loss
				// fields start at "0" and are overwritten only when the container supplies a
				// value.
				GWK = "0";
				PFIX = "";
				IDNO = "";
				DGCL = "";
				UNNO = "";
				IMDGS = "";
				TSET = "";
				TMIN = "";
				TMAX = "";
				COMMOD = "";
				OH = "";
				OWL = "";
				OWR = "";
				OL = "";
				OLA = "";
				UCL = "";
				UCW = "";
				UCH = "";
				REMARK = "";
				CSPEC = "";
				LOST = "0";
				TEUHC = "0";
				HC = "";
				OPER2 = "";
				LENGTH = "";
				IS45 = "";
				REEFP = "";
				DEPPORT = "";
				TEU = "0";

				DGTEU = "0";
				IS_20 = "";
				IS_40 = "";
				WT_t = "0";
				VOY_DIR = "";
				VSLOPER = "";
				COMB_INFO = "";
				IS_DG = "";
				IS_DRY = "";
				IS_FULL = "";
				IS_EMPTY = "";
				PL_LOST = "0";
				CALC_LOST = "0";

				vgmvo = new VGMDetails();
				HSD = new HSDVO();
				obvo = new OnBoardVO();

				try {

					obvo.sStatus = "BAPLIE";

					if (cntrVo.ContaineridentNumber.get(i) != null
							&& cntrVo.ContaineridentNumber.get(i).toString().trim().length() == 0) {

						System.out.println("ContaineridentNumber ====>" + cntrVo.ContaineridentNumber);
					}
					// A value that Float.parseFloat rejects, such as "12,5", throws and leaves
					// every later field of this block unset for this container.
					obvo.sCntr = (String) cntrVo.ContaineridentNumber.get(i);

					if (cntrVo.MeasurementValue.get(i) != null
							&& cntrVo.MeasurementValue.get(i).toString().trim().length() > 0) {
						obvo.fWeight = Float.parseFloat(cntrVo.MeasurementValue.get(i).toString());
					} else {
						obvo.fWeight = 0.0f;
					}

					if (cntrVo.MeasurementValue_vgm.get(i) != null
							&& cntrVo.MeasurementValue_vgm.get(i).toString().trim().length() > 0) {
						obvo.vgmWeight = Float.parseFloat(cntrVo.MeasurementValue_vgm.get(i).toString());
					} else {
						obvo.vgmWeight = 0.0f;
					}

					obvo.sPol = (String) cntrVo.PortOfLoad.get(i);

					obvo.sPod = (String) cntrVo.PortOfDischarge.get(i);

					obvo.sFDst = (String) cntrVo.PortOfDelDischarge.get(i);

					obvo.sOpr = (String) cntrVo.PartyIdentification.get(i);

					// Indicator 5 marks the container full and 4 marks it empty; any other code
					// leaves bMty untouched here.
					if (cntrVo.IncidatorCode != null
							&& cntrVo.IncidatorCode.get(i).toString().trim().equalsIgnoreCase("5")) {
						obvo.bMty = false;
					} else if (cntrVo.IncidatorCode != null
							&& cntrVo.IncidatorCode.get(i).toString().trim().equalsIgnoreCase("4")) {
						obvo.bMty = true;
					}
					obvo.sISO = (String) cntrVo.EqpIdentNumber.get(i);

					obvo.sStowNo = (String) cntrVo.LocationIdentiy.get(i);

					// idCargo is the index as text, the same key this container gets in HTLOAD.
					obvo.idCargo = String.valueOf(i);

					// A container counts as reefer when any TMP segment was read for it, even one
					// without a set temperature.
					if (cntrVo.Reef != null && cntrVo.Reef.get(i) != null
							&& cntrVo.Reef.get(i).toString().trim().length() > 0) {
						obvo.bRfr = true;
					} else {
						obvo.bRfr = false;
					}

					if (cntrVo.meaMinTemp != null && cntrVo.meaMinTemp.get(i) != null
							&& cntrVo.meaMinTemp.get(i).toString().trim().length() > 0) {
						obvo.rfrVo.fRfrMin = Float.parseFloat(cntrVo.meaMinTemp.get(i).toString());
					} else {
						obvo.rfrVo.fRfrMin = 0.0f;
					}
					if (cntrVo.setTemp != null && cntrVo.setTemp.get(i) != null
							&& cntrVo.setTemp.get(i).toString().trim().length() > 0) {
						obvo.rfrVo.fRfrSet = Float.parseFloat(cntrVo.setTemp.get(i).toString());
					} else {
						obvo.rfrVo.fRfrSet = 0.0f;
					}
					if (cntrVo.meaMaxTemp != null && cntrVo.meaMaxTemp.get(i) != null
							&& cntrVo.meaMaxTemp.get(i).toString().trim().length() > 0) {
						obvo.rfrVo.fRfrMax = Float.parseFloat(cntrVo.meaMaxTemp.get(i).toString());
					} else {
						obvo.rfrVo.fRfrMax = 0.0f;
					}

					// Any DIM qualifier recorded for the container sets bOOG, including qualifier
					// 1, which is stored under dim5Indx.
					if ((cntrVo.dimOog != null && cntrVo.dimOog.get(i) != null
							&& cntrVo.dimOog.get(i).toString().trim().length() > 0)
							|| (cntrVo.dim8Indx != null && cntrVo.dim8Indx.get(i) != null
									&& cntrVo.dim8Indx.get(i).toString().trim().length() > 0)
							|| (cntrVo.dim6Indx != null && cntrVo.dim6Indx.get(i) != null
									&& cntrVo.dim6Indx.get(i).toString().trim().length() > 0)
							|| (cntrVo.dim5Indx != null && cntrVo.dim5Indx.get(i) != null
									&& cntrVo.dim5Indx.get(i).toString().trim().length() > 0)
							|| (cntrVo.dim7Indx != null && cntrVo.dim7Indx.get(i) != null
									&& cntrVo.dim7Indx.get(i).toString().trim().length() > 0)) {

						obvo.bOOG = true;
					} else {
						obvo.bOOG = false;
					}
					if (cntrVo.meaMaxTemp != null && cntrVo.Height.get(i) != null
							&& cntrVo.Height.get(i).toString().trim().length() > 0) {
						obvo.oogVo.fHt = Float.parseFloat(cntrVo.Height.get(i).toString());
					} else {
						obvo.oogVo.fHt = 0.0f;
					}
					if (cntrVo.lengthFnt != null && cntrVo.lengthFnt.get(i) != null
							&& cntrVo.lengthFnt.get(i).toString().trim().length() > 0) {
						obvo.oogVo.fFrt = Float.parseFloat(cntrVo.lengthFnt.get(i).toString());
					} else {
						obvo.oogVo.fFrt = 0.0f;
					}
					if (cntrVo.lengthBck != null && cntrVo.lengthBck.get(i) != null
							&& cntrVo.lengthBck.get(i).toString().trim().length() > 0) {
						obvo.oogVo.fAft = Float.parseFloat(cntrVo.lengthBck.get(i).toString());
					} else {
						obvo.oogVo.fAft = 0.0f;
					}
					if (cntrVo.wightLeft != null && cntrVo.wightLeft.get(i) != null
							&& cntrVo.wightLeft.get(i).toString().trim().length() > 0) {
						obvo.oogVo.fPSide = Float.parseFloat(cntrVo.wightLeft.get(i).toString());
					} else {
						obvo.oogVo.fPSide = 0.0f;
					}
					if (cntrVo.weightRgt != null && cntrVo.weightRgt.get(i) != null
							&& cntrVo.weightRgt.get(i).toString().trim().length() > 0) {
						obvo.oogVo.fSbdSide = Float.parseFloat(cntrVo.weightRgt.get(i).toString());
					} else {
						obvo.oogVo.fSbdSide = 0.0f;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					// Only containers flagged DGS consume their dgVo entries and advance z. Others get
					// "-1" in every DG list so each obvo.dgVo list still holds one entry.
					if (cntrVo.dgBool.get(i).toString().trim().equalsIgnoreCase("DGS")) {
						obvo.bHaz = true;
						IS_DG = "1";
						// Only the first DGS of a container is copied into obvo.dgVo. UNNO and
						// DGCL for the HSD row come from that same entry.
						obvo.dgVo.HazardCodeId.add(dgVo.harzCode.get(z));
						obvo.dgVo.bMain.add(true);
						obvo.dgVo.UNDG.add(dgVo.undg.get(z));
						UNNO = dgVo.undg.get(z).toString().trim();
						DGCL = dgVo.harzCode.get(z).toString().trim();
						obvo.dgVo.DGRegulation.add(dgVo.dgRegu.get(z));
						obvo.dgVo.HaSubPgNo.add(dgVo.harzPgNo.get(z));
						obvo.dgVo.FlashPoint.add(dgVo.flashPoint.get(z));
						obvo.dgVo.MeaUnitQua.add(dgVo.meaUnit.get(z));
						obvo.dgVo.PackGroup.add(dgVo.packGroup.get(z));
						obvo.dgVo.EMS.add(dgVo.ems.get(z));
						obvo.dgVo.MFAG.add(dgVo.mfag.get(z));
						obvo.dgVo.HaIdUpper.add(dgVo.haidUpper.get(z));
						obvo.dgVo.HaIdLower.add(dgVo.haidLower.get(z));
						obvo.dgVo.DGLM1.add(dgVo.dglm1.get(z));
						obvo.dgVo.DGLM2.add(dgVo.dglm2.get(z));
						obvo.dgVo.DGLM3.add(dgVo.dglm3.get(z));
						obvo.dgVo.IDdg.add("-1");
						obvo.dgVo.FTXBool.add(dgVo.ftxBool.get(z));
						obvo.dgVo.TextSubQua.add(dgVo.txtsubQua.get(z));
						// Example: dgVo entries 0 and 1 belong to one container and entry 2 to the
						// next. After entry 0 is read, z becomes 1, which matches entry 0's id and
						// stowage, so z moves to 2, ready for the next DGS container.
						z++;
						// Further DGS segments of the same container share its stowage and id.
						while (z < dgVo.stowno.size() && z < dgVo.containerId.size()
								&& dgVo.stowno.get(z).toString().equals(dgVo.stowno.get(z - 1).toString())
								&& dgVo.containerId.get(z).toString().equals(dgVo.containerId.get(z - 1).toString())) {
							z++;
						}
					} else {
						obvo.dgVo.DGRegulation.add("-1");
						obvo.dgVo.HazardCodeId.add("-1");
						obvo.dgVo.bMain.add("-1");
						obvo.dgVo.HaSubPgNo.add("-1");
						obvo.dgVo.UNDG.add("-1");
						obvo.dgVo.FlashPoint.add("-1");
						obvo.dgVo.MeaUnitQua.add("-1");
						obvo.dgVo.PackGroup.add("-1");
						obvo.dgVo.EMS.add("-1");
						obvo.dgVo.MFAG.add("-1");
						obvo.dgVo.HaIdUpper.add("-1");
						obvo.dgVo.HaIdLower.add("-1");
						obvo.dgVo.DGLM1.add("-1");
						obvo.dgVo.DGLM2.add("-1");
						obvo.dgVo.DGLM3.add("-1");
						obvo.dgVo.FTXBool.add("-1");
						obvo.dgVo.TextSubQua.add("-1");

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					// VGM details are taken by container index from the file-wide VGMTmp lists.
					// When no CTA was read at all, the fields become "" and no VGMArray row is
					// added. A row has the 14 cells of the VGM report, in the order below.
					if (VGMTmp != null && VGMTmp.containerId != null && VGMTmp.containerId.size() > 0) {
						// Entry i of each VGMTmp list exists because assginVo padded the lists to
						// i + 1 when it flushed container i.
						vgmvo.containerId = (String) cntrVo.ContaineridentNumber.get(i);
						vgmvo.stowno = cntrVo.LocationIdentiy.get(i).toString().trim();
						vgmvo.ctabool = VGMTmp.ctabool.get(i).toString();
						vgmvo.cta_code = VGMTmp.cta_code.get(i).toString();
						vgmvo.cta_iden = VGMTmp.cta_iden.get(i).toString();
						vgmvo.cta_name = VGMTmp.cta_name.get(i).toString();
						vgmvo.combool = VGMTmp.combool.get(i).toString();
						vgmvo.com_iden = VGMTmp.com_iden.get(i).toString();
						vgmvo.com_code = VGMTmp.com_code.get(i).toString();
						vgmvo.hanbool = VGMTmp.hanbool.get(i).toString();

						vgmvo.han_code = VGMTmp.han_code.get(i).toString();
						vgmvo.han_iden = VGMTmp.han_iden.get(i).toString();
						vgmvo.han_agencycode = VGMTmp.han_agencycode.get(i).toString();
						vgmvo.han_desc = VGMTmp.han_desc.get(i).toString();
						vgmvo.tsrbool = VGMTmp.tsrbool.get(i).toString();
						vgmvo.tsr_priority = VGMTmp.tsr_priority.get(i).toString();
						vgmvo.tsr_iden = VGMTmp.tsr_iden.get(i).toString();
						vgmvo.tsr_agencycode = VGMTmp.tsr_agencycode.get(i).toString();

						ArrayList LocalArray = new ArrayList();
						LocalArray.add("");
						LocalArray.add(cntrVo.ContaineridentNumber.get(i));
						LocalArray.add(VGMTmp.cta_code.get(i).toString());
						LocalArray.add(VGMTmp.cta_iden.get(i).toString());
						LocalArray.add(VGMTmp.cta_name.get(i).toString());
						LocalArray.add(VGMTmp.com_iden.get(i).toString());
						LocalArray.add(VGMTmp.com_code.get(i).toString());
						LocalArray.add(VGMTmp.han_code.get(i).toString());
						LocalArray.add(VGMTmp.han_iden.get(i).toString());

						LocalArray.add(VGMTmp.han_agencycode.get(i).toString());
						LocalArray.add(VGMTmp.han_desc.get(i).toString());
						LocalArray.add(VGMTmp.tsr_priority.get(i).toString());
						LocalArray.add(VGMTmp.tsr_iden.get(i).toString());
						LocalArray.add(VGMTmp.tsr_agencycode.get(i).toString());

						VGMArray.add(LocalArray);
					} else {
						vgmvo.containerId = (String) cntrVo.ContaineridentNumber.get(i);
						vgmvo.stowno = cntrVo.LocationIdentiy.get(i).toString().trim();
						vgmvo.ctabool = "";
						vgmvo.cta_code = "";
						vgmvo.cta_iden = "";
						vgmvo.cta_name = "";
						vgmvo.combool = "";
						vgmvo.com_iden = "";
						vgmvo.com_code = "";

						vgmvo.han_iden = "";
						vgmvo.han_code = "";
						vgmvo.han_agencycode = "";
						vgmvo.han_desc = "";
						vgmvo.tsrbool = "";
						vgmvo.tsr_priority = "";
						vgmvo.tsr_iden = "";
						vgmvo.tsr_agencycode = "";

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// entries without a container number ("-1") are break-bulk
				if (cntrVo.ContaineridentNumber.get(i) != null
						&& cntrVo.ContaineridentNumber.get(i).toString().trim().equalsIgnoreCase("-1")) {
					ArrayNew = new ArrayList();
					ArrayNew.add("");
					try {
						// The second cell is the first three characters of the stowage location,
						// or "" when the location is shorter. The size cells get " CMT" appended,
						// so an empty dimension still shows " CMT".
						ArrayNew.add(cntrVo.LocationIdentiy.get(i).toString().trim().substring(0, 3));
					} catch (Exception e) {
						ArrayNew.add("");
						e.printStackTrace();
					}
					ArrayNew.add(cntrVo.LocationIdentiy.get(i));
					// Equipment code and type code share one cell, separated by a space.
					ArrayNew.add(cntrVo.EqipCode.get(i).toString().trim() + " " + cntrVo.EqpIdentNumber.get(i).toString().trim());
					ArrayNew.add("");
					ArrayNew.add(cntrVo.PortOfLoad.get(i));
					ArrayNew.add(cntrVo.PortOfDischarge.get(i));
					ArrayNew.add(cntrVo.PartyIdentification.get(i));
					ArrayNew.add(cntrVo.MeasurementValue.get(i));
					ArrayNew.add(cntrVo.wightLeft.get(i) + " CMT");
					ArrayNew.add(cntrVo.weightRgt.get(i) + " CMT");
					ArrayNew.add(cntrVo.Height.get(i) + " CMT");
					ArrayNew.add("");
					ArrayBB.add(ArrayNew);
				} else {
					// builds one row of the HSD table

					try {
						int FirstInt;
						String FirstType = "";
						FirstInt = 20;
						String SecType = "";

						// VSL is the caller's vessel name, and IMPVOY is the RFF VON voyage; both
						// repeat on every row.
						VSL = vesselName;
						IMPVOY = HeadTmp.loadingVoy;

						// The TDT discharge voyage is split into EXPVOY, all but its last
						// character, and VOY_DIR, the last character: "045W" gives EXPVOY 045 and
						// VOY_DIR W.
						if (HeadTmp.dischVoyage != null && HeadTmp.dischVoyage.toString().trim().length() > 0) {
							try {
								EXPVOY = HeadTmp.dischVoyage.toString().trim().substring(0,
										HeadTmp.dischVoyage.toString().trim().length() - 1);
							} catch (Exception e) {
								EXPVOY = "";
								e.printStackTrace();
							}

						} else {
							EXPVOY = "";
						}

						OPER1 = cntrVo.PartyIdentification.get(i).toString();
						POD = cntrVo.PortOfDischarge.get(i).toString();
						POL = cntrVo.PortOfLoad.get(i).toString();
						POS = cntrVo.LocationIdentiy.get(i).toString().trim();
						TYPE = cntrVo.EqpIdentNumber.get(i).toString();

						// FirstType is the first two characters of the type code, for example 45
						// in 45G1. A type shorter than four characters throws at SecType and
						// leaves FirstInt at 20.
						if (TYPE != null && TYPE.toString().trim().length() > 0) {

							try {
								FirstType = TYPE.toString().trim().substring(0, 2);
								SecType = TYPE.toString().trim().substring(2, 4);

								try {

									// Only three results are reachable. A size code starting with
									// 1, 2 or 3 gives 20, and a 4 with a height digit below 9'6"
									// (0 to 4, 8 or 9) gives 40; anything else ends as 45, through
									// the pattern test or the failed parseInt in the catch. 22G1
									// gives 20, 42G1 gives 40, while 45G1 and L5G1 give 45.
									if ((FirstType.toString().trim().length() > 0
											&& FirstType.toString().trim().startsWith("2"))
											|| (FirstType.toString().trim().startsWith("1")
													|| FirstType.toString().trim().startsWith("3"))) {

										FirstInt = 20;

									} else if (FirstType.toString().trim().matches("4[0-489]")) {

										FirstInt = 40;

									} else if ((FirstType.toString().trim().length() > 0
											&& Pattern.matches(".*[a-zA-Z]+.*[a-zA-Z]", FirstType) == false)) {
										FirstInt = 45;
									} else {

										FirstInt = Integer.parseInt(FirstType.toString().trim());

									}

								} catch (Exception e) {
									FirstInt = 45;

									e.printStackTrace();

								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						FE = "";

						// GWK prefers the verified gross mass and falls back to the ordinary
						// weight, which is "" when the container had no MEA.
						if (cntrVo.MeasurementValue_vgm != null && cntrVo.MeasurementValue_vgm.size() > 0
								&& cntrVo.MeasurementValue_vgm.get(i) != null
								&& cntrVo.MeasurementValue_vgm.get(i).toString().trim().length() > 0) {
							GWK = cntrVo.MeasurementValue_vgm.get(i).toString();
						} else {
							GWK = cntrVo.MeasurementValue.get(i).toString();
						}

						PFIX = "";
						IDNO = "";
						// The last seven characters become IDNO and the rest PFIX: "ABCU1234567"
						// gives PFIX ABCU and IDNO 1234567. A number of seven or fewer characters
						// goes entirely to IDNO.
						if (cntrVo.ContaineridentNumber.get(i).toString().trim().length() > 0) {
							try {
								if (cntrVo.ContaineridentNumber.get(i).toString().trim().length() > 7) {

									PFIX = cntrVo.ContaineridentNumber.get(i).toString().trim().substring(0,
											cntrVo.ContaineridentNumber.get(i).toString().trim().length() - 7);

									IDNO = cntrVo.ContaineridentNumber.get(i).toString().trim().substring(
											cntrVo.ContaineridentNumber.get(i).toString().trim().length() - 7,
											cntrVo.ContaineridentNumber.get(i).toString().trim().length());

								} else {

									IDNO = cntrVo.ContaineridentNumber.get(i).toString().trim();

								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						try {
							if (DGCL == null || DGCL.toString().trim().length() <= 0) {
								DGCL = "";
							}
						} catch (Exception e) {

							DGCL = "";
							e.printStackTrace();
						}

						try {
							if (UNNO == null || UNNO.toString().trim().length() <= 0) {
								UNNO = "";
							}
						} catch (Exception e) {

							UNNO = "";
							e.printStackTrace();
						}

						// IS_DG is non-empty only when the DG section above flagged this
						// container, and CSPEC then starts with "DG ". IMDGS is set to "" on both
						// paths.
						try {
							if (IS_DG.toString().trim().length() > 0) {
								IS_DG = "1";
								CSPEC = "DG ";
							}

							IMDGS = "";
						} catch (Exception e) {
							IMDGS = "";
							e.printStackTrace();
						}

						// CSPEC collects tags in a fixed order: DG, OOG, REEFER, then size and
						// load state. A reefer 40' full container with a set temperature gives
						// "REEFER 40' FULL".
						if (obvo.bOOG) {
							CSPEC = CSPEC + "OOG ";
						}

						TSET = cntrVo.setTemp.get(i).toString().toString().trim();
						TMIN = cntrVo.meaMinTemp.get(i).toString().toString().trim();
						TMAX = cntrVo.meaMaxTemp.get(i).toString().toString().trim();

						COMMOD = "";
						OH = cntrVo.Height.get(i).toString().toString().trim();
						OWL = cntrVo.wightLeft.get(i).toString().toString().trim();
						OWR = cntrVo.weightRgt.get(i).toString().toString().trim();
						OL = cntrVo.lengthFnt.get(i).toString().toString().trim();
						OLA = cntrVo.lengthBck.get(i).toString().toString().trim();
						UCL = "";
						UCW = "";
						UCH = "";
						REMARK = "";
						LOST = "0";
						TEUHC = "";
						OPER2 = cntrVo.PartyIdentification.get(i).toString();

						// IS45 depends only on a size code starting with L, while HC depends on
						// FirstInt. A 45G1 type therefore gets HC but not IS45, and L5G1 gets
						// both.
						if (FirstType.toString().trim().toUpperCase().startsWith("L")) {
							IS45 = "1";
						}
						// HC is "1" for FirstInt 45, which covers every type whose size code
						// does not start with 1, 2 or 3, except 40' below 9'6" such as 42.
						if (FirstInt >= 45) {
							HC = "1";
						}

						// REEFP and the REEFER tag need a TMP segment and at least one temperature
						// value. A TMP without values sets bRfr but adds no REEFER tag.
						if (cntrVo.Reef.get(i) != null && cntrVo.Reef.get(i).toString().trim().length() > 0) {
							if (TSET.toString().trim().length() > 0 || TMIN.toString().trim().length() > 0
									|| TMAX.toString().trim().length() > 0) {
								REEFP = "1";
								CSPEC = CSPEC + "REEFER ";
							}

						}

						String[] str_split = null;
						// DEPPORT is the LOC+5 origin port up to its first ':'.
						if (HeadTmp.originPort != null && HeadTmp.originPort.toString().trim().contains(":")) {

							str_split = HeadTmp.originPort.toString().trim().split(":");

							DEPPORT = str_split[0];

						} else {
							DEPPORT = HeadTmp.originPort;
						}

						System.out.println("FirstInt ====>" + FirstInt);

						// FirstInt is 20, 40 or 45 here. A value of 20 gives one TEU, while 40 and
						// 45 both give two TEU and LENGTH "40'". DGTEU repeats the TEU count for
						// DG containers.
						if (FirstInt <= 39) {
							IS_20 = "1";
							TEU = "1";
							if (IS_DG.toString().trim().equalsIgnoreCase("1")) {
								DGTEU = "1";

							}
							LENGTH = "20'";
							if (HC.toString().trim().equalsIgnoreCase("Y")) {
								TEUHC = "1";
							}
						}

						if (FirstInt >= 40) {
							IS_40 = "1";
							TEU = "2";
							LENGTH = "40'";

							if (IS_DG.toString().trim().equalsIgnoreCase("1")) {
								DGTEU = "2";
							}

							if (HC.toString().trim().equalsIgnoreCase("Y")) {
								TEUHC = "2";
							}
						}

						// WT_t is GWK as a whole number. A decimal weight such as "21500.5" fails
						// Integer.parseInt and gives "0", while an empty GWK keeps the default
						// "0".
						if (GWK.toString().trim().length() > 0) {

							try {
								WT_t = String.valueOf(Integer.parseInt(GWK));
							} catch (Exception e) {
								WT_t = "0";
								e.printStackTrace();

							}

						}

						if (HeadTmp.dischVoyage != null && HeadTmp.dischVoyage.toString().trim().length() > 0) {

							try {
								VOY_DIR = HeadTmp.dischVoyage.toString().trim().substring(
										HeadTmp.dischVoyage.toString().trim().length() - 1,
										HeadTmp.dischVoyage.toString().trim().length());
							} catch (Exception e) {
								VOY_DIR = "";
								e.printStackTrace();

							}

						} else {
							VOY_DIR = "";
						}
						// VSLOPER is the TDT carrier code. COMB_INFO joins vessel, export voyage,
						// direction and departure port with single spaces, as in "VESSEL 045 W
						// ABCDE".
						VSLOPER = HeadTmp.carrierCode;

						COMB_INFO = VSL + " " + EXPVOY + " " + VOY_DIR + " " + DEPPORT;

						IS_DRY = "";
						IS_EMPTY = "";
						IS_FULL = "";

						// FE is F for indicator 5 and E for indicator 4. The size tag tests
						// FirstInt < 39, which for the reachable values 20, 40 and 45 gives the
						// same split as the TEU tests.
						if (cntrVo.IncidatorCode.get(i).toString().trim().equalsIgnoreCase("5")) {
							FE = "F";
							IS_FULL = "1";
							if (FirstInt < 39) {
								CSPEC = CSPEC + "20' FULL";
							} else {
								CSPEC = CSPEC + "40' FULL";
							}

						}

						if (cntrVo.IncidatorCode.get(i).toString().trim().equalsIgnoreCase("4")) {
							FE = "E";
							IS_EMPTY = "1";

							if (FirstInt < 39) {
								CSPEC = CSPEC + "20' EMPTY";
							} else {
								CSPEC = CSPEC + "40' EMPTY";
							}

						}

						PL_LOST = "0";
						CALC_LOST = "0";

						// slots lost to out-of-gauge dimensions
						try {
							// One count is added per non-empty dimension. A 40' box with height
							// and left overhang gives 1 + 2 = 3, and one with all five gives 9.
							cal = 0;
							if (OH.toString().trim().length() > 0) {
								if (FirstInt < 39) {
									cal = cal + oh_20;
								} else {
									cal = cal + oh_40;
								}
							}

							if (OLA.toString().trim().length() > 0) {
								if (FirstInt < 39) {
									cal = cal + ola_20;
								} else {
									cal = cal + ola_40;
								}
							}
							if (OL.toString().trim().length() > 0) {
								if (FirstInt < 39) {
									cal = cal + ol_20;
								} else {
									cal = cal + ol_40;
								}
							}

							if (OWR.toString().trim().length() > 0) {
								if (FirstInt < 39) {
									cal = cal + owr_20;
								} else {
									cal = cal + owr_40;
								}
							}

							if (OWL.toString().trim().length() > 0) {
								if (FirstInt < 39) {
									cal = cal + owl_20;
								} else {
									cal = cal + owl_40;
								}

							}

							CALC_LOST = String.valueOf(cal);

							LOST = CALC_LOST;

						} catch (Exception e) {
							e.printStackTrace();
						}

						// HCLOSS is 1.125 when FirstInt is below 39 and 2.25 otherwise, but only
						// when HC is set. TEUHC is LOST plus HCLOSS: a 45 type with LOST 3 gives
						// "5.25", and a 22G1 type with no out-of-gauge data gives "0.0".
						float HCLOSS = 0.0f;

						if (HC.toString().trim().length() > 0) {
							if (FirstInt < 39) {
								HCLOSS = Float.parseFloat("1.125");
							} else {
								HCLOSS = Float.parseFloat("2.25");
							}
						}
						try {
							TEUHC = String.valueOf(Float.parseFloat(LOST) + HCLOSS);
						} catch (Exception e) {
						}

						// The 51 cells go in this fixed order, and rows carry no headers, so each
						// cell is identified only by its position.
						HSDLocal = new ArrayList();
						HSDLocal.add(VSL);
						HSDLocal.add(IMPVOY);
						HSDLocal.add(EXPVOY);
						HSDLocal.add(OPER1);
						HSDLocal.add(POD);
						HSDLocal.add(POL);
						HSDLocal.add(POS);
						HSDLocal.add(TYPE);
						HSDLocal.add(FE);
						HSDLocal.add(GWK);
						HSDLocal.add(PFIX);
						HSDLocal.add(IDNO);
						HSDLocal.add(DGCL);
						HSDLocal.add(UNNO);
						HSDLocal.add(IMDGS);
						HSDLocal.add(TSET);
						HSDLocal.add(TMIN);
						HSDLocal.add(TMAX);
						HSDLocal.add(COMMOD);
						HSDLocal.add(OH);
						HSDLocal.add(OWL);
						HSDLocal.add(OWR);
						HSDLocal.add(OL);
						HSDLocal.add(OLA);
						HSDLocal.add(UCL);
						HSDLocal.add(UCW);
						HSDLocal.add(UCH);
						HSDLocal.add(REMARK);
						HSDLocal.add(CSPEC);
						HSDLocal.add(LOST);
						HSDLocal.add(TEUHC);
						HSDLocal.add(HC);
						HSDLocal.add(OPER2);
						HSDLocal.add(LENGTH);
						HSDLocal.add(IS45);
						HSDLocal.add(REEFP);
						HSDLocal.add(DEPPORT);
						HSDLocal.add(TEU);

						HSDLocal.add(DGTEU);

						HSDLocal.add(IS_20);
						HSDLocal.add(IS_40);
						HSDLocal.add(WT_t);
						HSDLocal.add(VOY_DIR);
						HSDLocal.add(VSLOPER);
						HSDLocal.add(COMB_INFO);
						HSDLocal.add(IS_DG);
						HSDLocal.add(IS_DRY);
						HSDLocal.add(IS_FULL);
						HSDLocal.add(IS_EMPTY);
						HSDLocal.add(PL_LOST);
						HSDLocal.add(CALC_LOST);

						HSDFinal.add(HSDLocal);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Each container that reaches this point is stored under its index, break-bulk
				// included, even when a section with its own try failed.
				HTLOAD.put(String.valueOf(i), obvo);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Only requests a collection; the collected results are not affected.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void insOpera(String oper) {

	}

	/**
	 * Returns true only when the list's first entry exists and is not blank; an empty list gives
	 * false. assginVo uses it to choose between that entry and "".
	 */
	private boolean chkNull(ArrayList arr) {

		if (arr.size() == 0 || arr.get(0) == null || arr.get(0).toString().trim().length() == 0) {

			return false;
		}

		return true;
	}

	/**
	 * The same test as chkNull but at index z. It is also false for a null list or one with no
	 * entry at z: with ems ["F-E"], z 0 gives true and z 1 gives false.
	 */
	private boolean chkNull_DG(ArrayList arr, int z) {
		boolean check = true;
		try {

			if (arr == null || arr.size() == 0 || arr.size() <= z || arr.get(z) == null
					|| arr.get(z).toString().trim().length() == 0) {

				check = false;
			} else {
				check = true;
			}
		} catch (Exception e) {

			check = false;

			System.out.println("chkNull_DG ===>");
		}

		return check;
	}

	/**
	 * Appends "" until the list holds size entries and never removes any. cta_code ["X"] with size
	 * 3 becomes ["X", "", ""], while a longer list is left as it is.
	 */
	private void padList(List arr, int size) {
		while (arr.size() < size) {
			arr.add("");
		}
	}

}
