package obvetia.baplieviewer.client;
import com.sysalor.table.ListTableModel;

import evvatix.swing.SwingWorker;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import obvetia.baplieviewer.shared.vo.HeadVo;

public class MainFrame extends JFrame {
	ListTableModel MainGridmodel;
	int ttlContainers = 0;
	String smdgVersion_gbl = "";
	String type = "";
	String SchPrivilegde = "Y";
	String fname = "";
	public Hashtable htPort = new Hashtable();
	public Hashtable htISO = new Hashtable();
	public Hashtable htOPR = new Hashtable();
	public Hashtable htport_Dict = new Hashtable();
	public Hashtable htISO_Dict = new Hashtable();
	public Hashtable htOPR_Dict = new Hashtable();
	ArrayList HSDArray = new ArrayList();
	ArrayList HSDBB = new ArrayList();
	private String homeDirPath = "";
	private Thread thread_load2;
	Hashtable HashLoad = null;
	Hashtable HashMain = new Hashtable();

	Thread prg_thread;

	public static JTextArea txtArea;

	private JButton btnExport;
	private JProgressBar prgBar;
	private JLabel ttlRow;
	private JTextField txtPort;
	private JTextField txtVersion;
	private JTextField txtVesselName;
	private JTextField txtVoyage;

	/**
	 * Runnable that reads the EDI header, then loads the file with the reader that matches the
	 * SMDG version and fills the grid.
	 */
	public class JDlgLoadingList implements Runnable {
		String sVsl, svslName, sVoy, sSer, sTer, sPort, sBnd, callid, file,
				cranes;
		Frame parent;

		public JDlgLoadingList(String VCode, String vslName, String sVoy,
				String sSer, String sPort, String sTer, String sBnd,
				String fname, Frame parent, String callid, String cranes) {

			this.sVsl = VCode;
			this.svslName = vslName;
			this.sVoy = sVoy;
			this.sSer = sSer;
			this.sTer = sTer;
			this.sPort = sPort;
			this.sBnd = sBnd;
			this.parent = parent;
			this.callid = callid;
			this.file = fname;
			this.cranes = cranes;
		}

		// Reads the UNH, TDT and LOC segments of the EDI file and shows the
		// vessel, voyage, port and SMDG version found in it.
		private boolean checkValidEDI(String sVsl, String svslName,
				String sVoy, String sSer, String sPort, String sTer, String sBnd) {
			boolean val = true;
			String VslName = "", UnhHead2 = "", UnhHead3 = "", bapVersion = "", releaseNumber = "", controlAgency = "", smdgVersion = "";
			smdgVersion_gbl = "";
			String z = "", TdtHead = "", carriageType = "", dischVoyage = "", Bound = "", transId = "", sam = "", callSign = "", cntryCode = "", carrierName = "", carrierCode = "", respAgent = "", Loc1Head1 = "", Loc1head2 = "", originPort = "";

			try {
				System.out.println("values ===>" + sVsl + "//" + svslName + "//"
						+ sVoy + "//" + sSer + "//" + sPort + "//" + sTer);
				// The file is read from homeDirPath. The parameters are only printed.
				FileReader fr = new FileReader(new File(homeDirPath));
				BufferedReader buf = new BufferedReader(fr);
				String line = null;
				HeadVo HeadTmp = new HeadVo();
				String Gbl_sample = "";
				while ((line = buf.readLine()) != null) {

					// Only the text before the first apostrophe on each line is read, so each line
					// is expected to hold one segment; further segments on the same line are
					// ignored.
					StringTokenizer lineTokens = new StringTokenizer(line, "'");
					if (lineTokens.hasMoreTokens()) {
						Gbl_sample = "";
						StringTokenizer z2 = null;
						StringTokenizer str1 = null;
						StringTokenizer j = null;
						Gbl_sample = lineTokens.nextToken();
						StringTokenizer secStr = new StringTokenizer(
								Gbl_sample, "+");

						if (secStr.hasMoreTokens()) {

							String htoken = secStr.nextToken();

							if (htoken.equalsIgnoreCase("UNH")) {

								try {
									UnhHead2 = secStr.nextToken();
									String head = secStr.nextToken();

									// The third UNH element is split on colons, and its fifth part
									// is the version. For example, "BAPLIE:D:95B:UN:SMDG20" gives
									// smdgVersion "SMDG20". With fewer than five parts, the
									// exception is printed and the parts read so far are kept.
									z2 = new StringTokenizer(head, ":");
									while (z2.hasMoreTokens()) {
										UnhHead3 = z2.nextToken();
										bapVersion = z2.nextToken();
										releaseNumber = z2.nextToken();
										controlAgency = z2.nextToken();
										smdgVersion = z2.nextToken();
									}
								} catch (Exception er) {
									System.out.println("er" + er);
								}

							} else if (htoken.equalsIgnoreCase("TDT")) {
								// A TDT that comes before any UNH, or after a UNH with no version
								// part, is parsed as SMDG15.
								if (smdgVersion == null
										|| smdgVersion.trim().length() == 0) {
									smdgVersion = "SMDG15";
								}

								// This is reassigned on every TDT segment. run() reads it
								// afterwards to choose the reader, so it must be set before
								// checkValidEDI returns.
								smdgVersion_gbl = smdgVersion;

								if (smdgVersion.trim()
										.equalsIgnoreCase("SMDG15")) {

									TdtHead = htoken;
									// A run of empty elements marks the older TDT layout, where
									// the transport id composite comes after the carrier
									// composite.
									if (Gbl_sample.toString().trim()
											.contains("+++")) {
										System.out
												.println("Gbl_sample ====>");
										carriageType = secStr.nextToken();
										dischVoyage = secStr.nextToken();
										String zNew = secStr.nextToken();

										z2 = new StringTokenizer(zNew, ":");
										while (z2.hasMoreTokens()) {
											// StringTokenizer skips empty parts, so "::" counts as
											// one separator. Three parts mean name, code and
											// agent; otherwise only code and agent are read.
											if (z2.countTokens() == 3) {
												carrierName = z2.nextToken();
												carrierCode = z2.nextToken();
												respAgent = z2.nextToken();
											} else {
												carrierCode = z2.nextToken();
												respAgent = z2.nextToken();
											}
										}
										String z3 = secStr.nextToken();
										try {
											// A doubled colon is turned into "+" so the vessel
											// name can be taken as the last "+" piece. For
											// example, "ABCD:103::SHIPNAME" becomes
											// "ABCD:103+SHIPNAME", which gives transId "ABCD" and
											// VslName "SHIPNAME".
											String rep = z3.replaceAll("::",
													"+");
											z2 = new StringTokenizer(rep, ":");
											while (z2.hasMoreTokens()) {
												transId = z2.nextToken();
												sam = z2.nextToken();
												str1 = new StringTokenizer(sam,
														"+");

												while (str1.hasMoreTokens()) {
													VslName = str1.nextToken();
												}
											}
										} catch (Exception m) {

											System.out.println("m" + m);
										}

									} else {
										carriageType = secStr.nextToken();
										dischVoyage = secStr.nextToken();
										try {
											String fds[] = new String[2];
											fds[0] = secStr.nextToken();
											fds[1] = secStr.nextToken();
											String part = fds[0].toString()
													.trim();
											String repa[] = part.split(":");
											part = fds[1].toString().trim();
											String SecStr[] = part.split(":");
											String imo = "";
											System.out.println("val===>"
													+ repa.length);

											// Four or more colon parts mean the first element is
											// the transport id composite (id:imo:callsign:name)
											// and the second is the carrier. Fewer parts mean the
											// two elements come in the opposite order.
											if (repa.length >= 4) {
												try {
													HeadTmp.vesselName = repa[3];
													VslName = HeadTmp.vesselName;
													HeadTmp.transId = repa[0];
													imo = repa[1];
													HeadTmp.callSign = repa[2];

												} catch (Exception m) {
													System.out.println("m1===>"
															+ m);
												}

												try {
													HeadTmp.carrierName = SecStr[0]
															.toString().trim();
													HeadTmp.carrierCode = SecStr[1]
															.toString().trim();
													HeadTmp.respAgent = SecStr[2]
															.toString().trim();
													;
												} catch (Exception m) {
													System.out.println("m2==>"
															+ m);
												}
											} else {

												try {
													HeadTmp.carrierName = repa[0]
															.toString().trim();
													HeadTmp.carrierCode = repa[1]
															.toString().trim();
													HeadTmp.respAgent = repa[2]
															.toString().trim();

												} catch (Exception m) {
													System.out.println("m3==>"
															+ m);
												}
												try {
													HeadTmp.vesselName = SecStr[3];
													HeadTmp.transId = SecStr[0];
													imo = SecStr[1];
													HeadTmp.callSign = SecStr[2];
													VslName = HeadTmp.vesselName;
												} catch (Exception m) {
													System.out.println("m4===>"
															+ m);
												}
											}
										} catch (Exception e) {
											System.out.println("m5===>" + e);
										}
									}
								} else if (smdgVersion.trim().equalsIgnoreCase(
										"SMDG20")) {
									HeadTmp.tdtHead = htoken;
									carriageType = secStr.nextToken();
									dischVoyage = secStr.nextToken();
									String head = secStr.nextToken();

									z2 = new StringTokenizer(head, ":");
									while (z2.hasMoreTokens()) {
										if (z2.countTokens() == 3) {
											carrierName = z2.nextToken();
											carrierCode = z2.nextToken();
											respAgent = z2.nextToken();
										} else {
											carrierCode = z2.nextToken();
											respAgent = z2.nextToken();
										}

									}
									// For SMDG20, the call sign is part 2 and the name is part 3
									// of the transport id composite.
									String z3 = secStr.nextToken();
									try {
										String repa[] = z3.split(":");

										HeadTmp.transId = repa[0];
										HeadTmp.callSign = repa[2];
										HeadTmp.vesselName = repa[3];
										VslName = HeadTmp.vesselName;
									} catch (Exception m) {
										System.out.println("m" + m);
									}
								} else if (!smdgVersion.toString().trim()
										.equalsIgnoreCase("SMDG31")
										&& !smdgVersion.toString().trim()
												.equalsIgnoreCase("SMDG22")) {
									try {
										TdtHead = htoken;
										carriageType = secStr.nextToken();
										dischVoyage = secStr.nextToken();
										carrierName = secStr.nextToken();
										String z3 = secStr.nextToken();
										try {
											z2 = new StringTokenizer(z3, ":");
											carrierCode = z2.nextToken();
											z2 = new StringTokenizer(secStr
													.nextToken(), ":");
											transId = z2.nextToken();
											callSign = z2.nextToken();

											VslName = str1.nextToken();
										} catch (Exception p) {
											System.out.println("p" + p);
										}
									} catch (Exception p) {
										System.out.println("mhhhh" + p);
									}
								} else if (smdgVersion.toString().trim()
										.equalsIgnoreCase("SMDG31")
										|| smdgVersion.toString().trim()
												.equalsIgnoreCase("SMDG22")) {
									try {

										System.out
												.println("smdgVersion ===>"
														+ smdgVersion);
										// For SMDG22/31, the TDT fields are echoed into txtArea as
										// they are read. run() clears it after a successful load.
										HeadTmp.tdtHead = htoken;
										txtArea.setText(HeadTmp.tdtHead);
										HeadTmp.carriageType = secStr
												.nextToken();
										txtArea.setText(txtArea.getText() + "+"
												+ HeadTmp.carriageType);

										HeadTmp.dischVoyage = secStr
												.nextToken();
										dischVoyage = HeadTmp.dischVoyage;
										txtArea.setText(txtArea.getText() + "+"
												+ HeadTmp.dischVoyage);
										z = secStr.nextToken();
										System.out.println("z ::" + z);
										// A value of "1" is a separate element, and the carrier
										// composite follows it. Any other value is itself the
										// carrier composite.
										if (z.toString().trim()
												.equalsIgnoreCase("1")) {
											String zNew = secStr.nextToken();
											StringTokenizer z2new = new StringTokenizer(
													zNew, ":");
											while (z2new.hasMoreTokens()) {
												System.out
														.println("z2new ====>"
																+ z2new);
												if (z2new.countTokens() == 3) {
													HeadTmp.carrierName = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierName);
													HeadTmp.carrierCode = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierCode);
													HeadTmp.respAgent = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.respAgent);
												} else {
													HeadTmp.carrierCode = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierCode);
													HeadTmp.respAgent = z2new
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.respAgent);
												}

											}
										} else {
											z2 = new StringTokenizer(z, ":");
											while (z2.hasMoreTokens()) {
												System.out.println("z2 ====>"
														+ z2);
												if (z2.countTokens() == 3) {
													HeadTmp.carrierName = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierName);
													HeadTmp.carrierCode = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierCode);
													HeadTmp.respAgent = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.respAgent);
												} else {
													HeadTmp.carrierCode = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.carrierCode);
													HeadTmp.respAgent = z2
															.nextToken();
													txtArea
															.setText(txtArea
																	.getText()
																	+ ":"
																	+ HeadTmp.respAgent);
												}

											}
										}
										String z3 = secStr.nextToken();
										try {
											String repa[] = z3.split(":");

											HeadTmp.transId = repa[0];
											txtArea.setText(txtArea.getText()
													+ ":" + HeadTmp.transId);
											// In this layout the call sign is part 1, not part 2
											// as in SMDG20.
											HeadTmp.callSign = repa[1];
											HeadTmp.vesselName = repa[3];
											VslName = HeadTmp.vesselName;
										} catch (Exception m) {
											System.out.println("m" + m);
											txtArea.setText(txtArea.getText()
													+ "\n" + m);
										}
									} catch (Exception e) {
										System.out
												.println("Exception in SMDG ====>");
										e.printStackTrace();
									}
								}
							} else if (htoken.equalsIgnoreCase("LOC")) {
								try {
									String Loc1 = secStr.nextToken();
									// Only LOC with qualifier 5 sets the origin port. A later
									// LOC+5 overwrites an earlier one. Only the part before the
									// first colon is kept.
									if (Loc1.equalsIgnoreCase("5")) {
										Loc1Head1 = htoken;
										Loc1head2 = Loc1;
										String St = secStr.nextToken();
										if (St != null
												&& St.toString().trim()
														.contains(":")) {
											StringTokenizer stn = new StringTokenizer(
													St, ":");
											originPort = stn.nextToken();
										} else {
											originPort = St;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				// The last character of the voyage is the bound
				if (dischVoyage != null
						&& dischVoyage.toString().trim().length() > 0) {
					Bound = dischVoyage.substring(dischVoyage.length() - 1,
							dischVoyage.length());
					dischVoyage = dischVoyage.substring(0, dischVoyage.length() - 1);
				}

				System.out.println("  Validation ::::" + VslName + "//"
						+ dischVoyage + "//" + originPort + "*********"
						+ svslName + "//" + sVoy + "//" + sPort);

				if (VslName != null) {
					txtVesselName.setText(VslName);
				}

				if (dischVoyage != null) {
					txtVoyage.setText(dischVoyage + Bound);
				}

				if (originPort != null) {
					txtPort.setText(originPort);
				}

				if (originPort != null) {
					txtVersion.setText(smdgVersion);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out
						.println("Exception in checkValidEDI Method ::"
								+ e.getMessage());
			}
			// This is true on every path. Parse errors are only printed, so run() always goes on
			// to load.
			return val;
		}

		public void run() {
			try {
				// This is recreated on each run, so the "Array" entry never holds data from an
				// earlier file.
				HashMain = new Hashtable();
				String mapping = "";
				boolean val_exist = false;
				String sVslname = "";
				EDIReadings read = new EDIReadings(homeDirPath);
				EDIReadings_New read1 = new EDIReadings_New(homeDirPath);
				if (checkValidEDI(sVsl, svslName, sVoy, sSer, sPort, sTer, sBnd)) {
					// Controls stay disabled while loading. They are re-enabled on success, on a
					// false check and on an exception.
					setEnable_All(false);
					prgBar.setMaximum(1000);
					prgBar.setVisible(true);
					// The vessel name comes from the field just set by checkValidEDI, not from the
					// constructor argument.
					sVslname = txtVesselName.getText().toString().trim();
					// The SMDG22 and SMDG31 files go to EDIReadings_New. Every other version,
					// including the SMDG15 default, goes to EDIReadings.
					if (smdgVersion_gbl.toString().trim().equalsIgnoreCase(
							"SMDG22")
							|| smdgVersion_gbl.toString().trim()
									.equalsIgnoreCase("SMDG31")) {
						// This is cleared before reading, so if the reader throws, no grid data
						// from an earlier file remains.
						HashLoad = null;
						read1.EDIReadings_New(sVsl, sVoy, sSer, sPort, sTer,
								sBnd, parent, callid, htPort, htISO, htOPR,
								type, htport_Dict, htISO_Dict, htOPR_Dict,
								sVslname, file, cranes, fname, SchPrivilegde);
						mapping = read1.mapping;
						HashLoad = read1.HTLOAD;
						HSDArray = read1.HSDFinal;
						HSDBB = read1.ArrayBB;
						// The VGM list is passed to loadGrid under the key "Array".
						HashMain.put("Array", read1.VGMArray);
						read1 = null;
						loadGrid(HashLoad, HashMain);
						try {
							// The count is read only after loadGrid has filled the model.
							ttlContainers = MainGridmodel.getRowCount();
							ttlRow.setText("From : " + ttlContainers);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						HashLoad = null;
						sVslname = txtVesselName.getText().toString().trim();
						read.EDIReadings(sVsl, sVoy, sSer, sPort, sTer, sBnd,
								parent, callid, htPort, htISO, htOPR, type,
								htport_Dict, htISO_Dict, htOPR_Dict, sVslname,
								file, cranes, fname, SchPrivilegde);
						mapping = read.mapping;
						HashLoad = read.HTLOAD;
						HSDBB = read.ArrayBB;
						HashMain.put("Array", read.VGMArray);
						HSDArray = read.HSDFinal;
						read = null;
						loadGrid(HashLoad, HashMain);
						try {
							ttlContainers = MainGridmodel.getRowCount();
							ttlRow.setText("From : " + ttlContainers);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					setEnable_All(true);
					txtArea.setText("");
					prgBar.setVisible(false);
				} else {
					setEnable_All(true);
					StopThread();
					btnExport.setEnabled(false);
					thread_load2.stop();
				}
			} catch (Exception ks) {
				setEnable_All(true);
				ks.printStackTrace();
				prgBar.setVisible(false);
				String message = ks.getMessage();
				txtArea.setText(message);
			} finally {
				try {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Two things run side by side. The worker computes nothing and only starts the progress thread
	 * when it finishes. A separate thread runs load(), then hides the progress bar and re-enables
	 * the controls.
	 */
	private void getPort_Iso_OprThread() {

		try {
			Runnable runnable = new Runnable() {
				public void run() {
					load();
					prgBar.setVisible(false);
					setEnable_All(true);
				}
			};

			SwingWorker worker = new SwingWorker() {
				@Override
				public Object construct() {
					String str = "";
					return str;
				}

				@Override
				public void finished() {
					thread();
				}
			};

			worker.start();
			Thread thread = new Thread(runnable);
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * prgRunning() runs on its own thread, and its handle is kept in prg_thread.
	 */
	private void thread() {
		Runnable run_prg = new Runnable() {
			public void run() {
				prgRunning();
			}
		};

		prg_thread = new Thread(run_prg);
		prg_thread.start();
	}
}
