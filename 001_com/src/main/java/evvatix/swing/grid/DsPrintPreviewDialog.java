/*
 * Shows a print preview of a DsTablePrinter in a dialog whose toolbar buttons all report to the
 * one actionPerformed handler. The constructor picks one of two button sets from showtwo: zoom
 * buttons around a preview built from the printer alone, or paging and one/two-page buttons around
 * a preview built with the extra arguments 0 and 1. After each paging change or accepted page
 * setup, updatePageLabel reads the preview's first page, page count and pages shown again to
 * rebuild the label. fitDialogSize then sizes the window from the first rendered page at half
 * scale.
 */
package evvatix.swing.grid;

import evvatix.swing.GraphicUtil;
import evvatix.swing.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

class DsPrintPreviewDialog extends JDialog implements ActionListener
{

  DsTablePrinter printer;

  DsPrintPreview preview;

  JButton printButton = GraphicUtil.createIconButton("Print", "Print24.gif");

  JButton pageSetupButton = GraphicUtil.createIconButton("Page Setup", "PageSetup24.gif");

  JButton nextPageButton = GraphicUtil.createIconButton("Next Page", "Forward24.gif");

  JButton previousPageButton = GraphicUtil.createIconButton("Previous Page", "Back24.gif");

  JButton zoomInButton = GraphicUtil.createIconButton("Zoom In", "ZoomIn24.gif");

  JButton zoomOutButton = GraphicUtil.createIconButton("Zoom Out", "ZoomOut24.gif");

  JButton onePageButton = GraphicUtil.createIconButton("Preview One Page", "PreviewOne24.gif");

  JButton twoPagesButton = GraphicUtil.createIconButton("Preview Two Pages", "PreviewTwo24.gif");

  JLabel pageLabel = new JLabel("");


  /**
   * Passes a null title on, so the dialog gets the caption "Print Preview".
   */
  public DsPrintPreviewDialog(Frame parent, DsTablePrinter printer, boolean showtwo)
  {
    this(parent, printer, showtwo, null);
  }


  public DsPrintPreviewDialog(Frame parent, DsTablePrinter printer, boolean showtwo, String title)
  {
    super(parent, title == null ? "Print Preview" : title);
    // Closing the window disposes the dialog and its preview rather than only hiding it.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.printer = printer;

    JToolBar toolBar = new JToolBar();
    printButton.addActionListener(this);
    toolBar.add(printButton);
    pageSetupButton.addActionListener(this);
    toolBar.add(pageSetupButton);

    getContentPane().add(toolBar, BorderLayout.NORTH);

    // With showtwo true only the zoom buttons are added; otherwise only the paging and
    // one/two-page buttons, so the other group's buttons can never fire.
    if (showtwo)
    {
      preview = new DsPrintPreview(printer);
      zoomInButton.addActionListener(this);
      toolBar.add(zoomInButton);
      zoomOutButton.addActionListener(this);
      toolBar.add(zoomOutButton);
    }
    else
    {
      preview = new DsPrintPreview(printer, 0, 1);
      nextPageButton.addActionListener(this);
      toolBar.add(nextPageButton);
      previousPageButton.addActionListener(this);
      toolBar.add(previousPageButton);
      onePageButton.addActionListener(this);
      toolBar.add(onePageButton);
      twoPagesButton.addActionListener(this);
      toolBar.add(twoPagesButton);
    }
    // The label goes last in the toolbar and is filled in before the dialog is first shown.
    toolBar.add(pageLabel);
    updatePageLabel();

    JScrollPane sp = new JScrollPane(preview);
    getContentPane().add(sp, BorderLayout.CENTER);

    // Sizing runs after the scroll pane is added, because the pack call inside measures the whole
    // content pane.
    fitDialogSize();
  }


  /**
   * Relies on the preview using a FlowLayout and holding a DsImage as its first child; with no
   * pages to show or no children it falls back to 700 by 500.
   */
  private void fitDialogSize()
  {
    int beg = preview.getNumberOfPagesToShow();
    if (beg > 0 && preview.getComponentCount() > 0)
    {
      DsImage im = (DsImage) preview.getComponent(0);
      Dimension d = im.getScaledSize(0.5d);
      int hgap = ((FlowLayout) preview.getLayout()).getHgap();
      int vgap = ((FlowLayout) preview.getLayout()).getVgap();
      // One gap before, between and after the pages: with 2 pages 300 wide at half scale and hgap
      // 5, w = 600 + 15 = 615.
      int w = beg * d.width + (beg + 1) * hgap;
      int h = d.height + 2 * vgap;
      pack();
      d = getPreferredSize();
      // The width never drops below the packed width; the left inset is counted twice to cover
      // both sides, plus 2 px.
      d.width = Math.max(d.width, w + getInsets().left * 2 + 2);
      // Swaps the preview's height after pack for h, so the dialog fits one row of pages plus the
      // vertical gaps.
      d.height = d.height - preview.getHeight() + h + 1;
      setSize(d);
    }
    else
    {
      setSize(700, 500);
    }
  }


  /**
   * Builds text such as "Page 3-4 of 10", with the range end clamped to the page count; a negative
   * pages-to-show value leaves the label as it is.
   */
  private void updatePageLabel()
  {
    int showPages = preview.getNumberOfPagesToShow();
    if (showPages < 0)
    {
      return;
    }

    int firstPage = preview.getBeginningPageNumber() + 1;
    int lastPage = preview.getPageable().getNumberOfPages();
    // With first page 10, 2 pages shown and 10 pages, numPages is 11 and is clamped to 10; it then
    // equals firstPage, so the range suffix is dropped and the text reads "Page 10 of 10".
    int numPages = firstPage + showPages - 1;
    if (numPages > lastPage)
    {
      numPages = lastPage;
    }
    String p = showPages > 1 && firstPage != numPages ? "-" + numPages : "";

    String label = "   Page " + firstPage + p + " of " + lastPage;
    pageLabel.setText(label);
  }


  /**
   * Finds the button that fired by comparing the event source with each button field.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == printButton)
    {
      printer.print();
    }
    else if (e.getSource() == onePageButton)
    {
      preview.setNumberOfPagesToShow(1);
      updatePageLabel();
    }
    else if (e.getSource() == twoPagesButton)
    {
      preview.setNumberOfPagesToShow(2);
      updatePageLabel();
    }
    else if (e.getSource() == zoomInButton)
    {
      // Zoom doubles or halves the current scale, with no bounds checked here.
      preview.setScale(preview.getScale() * 2);
    }
    else if (e.getSource() == zoomOutButton)
    {
      preview.setScale(preview.getScale() / 2);
    }
    else if (e.getSource() == nextPageButton)
    {
      preview.showNextPage();
      updatePageLabel();
    }
    else if (e.getSource() == previousPageButton)
    {
      preview.showPreviousPage();
      updatePageLabel();
    }
    else if (e.getSource() == pageSetupButton)
    {
      // The page setup dialog is opened in the worker's finished callback after an empty construct
      // step, not directly inside this handler.
      SwingWorker worker = new SwingWorker()
      {
        public Object construct()
        {
          return null;
        }

        public void finished()
        {
          // The preview and label are refreshed only when showPageDialog returns true.
          if (printer.showPageDialog())
          {
            preview.updatePreview();
            updatePageLabel();
          }
        }
      };
      worker.start();
    }
  }
}
