/*
 * Shows HTML pages in a read-only JEditorPane inside a scroll panel and keeps a browsing history.
 * Both setPage overloads record the loaded page in a URL list, while goBack and goForward only
 * move an index in that list and reload the entry without recording it. Activated links go through
 * setPage, so following one also extends the history.
 */
package evvatix.swing;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

class DsWebBrowser extends DsScrollPanel implements HyperlinkListener
{
    protected JEditorPane textpane;
    protected Vector history;
    /**
     * Index in history of the page being shown; it starts at 0 before anything is loaded.
     */
    protected int curHistoryItem;

    static {
        GraphicUtil.touchClass(DsWebBrowser.class);
    }

    public DsWebBrowser()
    {
        super(new JEditorPane());
        textpane = (JEditorPane) getViewport().getView();
        textpane.setEditable(false);

        textpane.addHyperlinkListener(this);
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
        history = new Vector();
    }

    public JEditorPane getEditorPane()
    {
        return textpane;
    }
    public URL getPage()
    {
        return textpane.getPage();
    }

    public void setPage(String url) throws IOException
    {
        textpane.setPage(url);
        // The String overload records the URL the pane reports after loading, so history only
        // holds URL objects.
        addHistory(textpane.getPage());
    }

    public void setPage(URL url) throws IOException
    {
        textpane.setPage(url);
        addHistory(url);
    }

    protected void addHistory(URL url)
    {
        // if item added in the middle of history then prune future history
        int c = history.size() - 1;
        // Entries after the current one are dropped from the end backwards so indexes stay valid:
        // with five entries and the index at 2, entries 4 and 3 go, the new URL lands at 3 and the
        // index becomes 3.
        if (curHistoryItem != c)
            for (int i = c; i > curHistoryItem; i--)
                history.remove(i);
        history.add(url);
        curHistoryItem = history.size() - 1;
    }

    public void goBack() throws IOException
    {
        if (history.isEmpty())
            return;
        curHistoryItem--;
        if (curHistoryItem < 0)
            curHistoryItem = 0;
        textpane.setPage((URL) history.get(curHistoryItem));
    }

    public void goForward() throws IOException
    {
        int c = history.size() - 1;
        curHistoryItem++;
        if (curHistoryItem > c)
            curHistoryItem = c;
        textpane.setPage((URL) history.get(curHistoryItem));
    }

    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            if (e instanceof HTMLFrameHyperlinkEvent)
            {
                ((HTMLDocument) textpane.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) e);
            } else
            {
                try
                {
                    // A failed load throws before addHistory runs, so the history stays unchanged
                    // and the error is only printed.
                    setPage(e.getURL());
                } catch (Throwable t)
                {
                    t.printStackTrace();
                }
            }
        }
    }

 }
