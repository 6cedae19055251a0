package evvatix.swing;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * An arrow button: symbol 0 points to the previous item, symbol 2 to the next one.
 */
public class DsSymbolButton extends BasicArrowButton
{
  public DsSymbolButton(int symbol)
  {
    super(symbol == 0 ? WEST : EAST);
  }
}
