/*
 * Text field that reports each edit and each commit to a single optional Listener, and offers
 * conversions to and from int and double values. Document changes are reported with
 * updateTextField false; Enter and focus loss are reported with true. The type argument only sets
 * alignment: centered for numbers, left for strings.
 */
package lordenix.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.EventObject;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class LordenixTextField extends JTextField implements ActionListener, FocusListener, DocumentListener
{
	public static final int TYPE_STRING = 1;
	public static final int TYPE_INTEGER = 2;
	public static final int TYPE_DOUBLE = 3;

	/**
	 * Formats with exactly ten fraction digits, so 1.5 becomes "1.5000000000". The decimal
	 * separator follows the default locale, and both setDoubleValue and getDoubleValue share this
	 * one instance.
	 */
	protected static final DecimalFormat decimalFormat = new DecimalFormat( "0.0000000000" );

	public interface Listener
	{
		public void textEntered( Event event );
	}

	public static class Event extends EventObject
	{
		/**
		 * False for an edit in progress, true when Enter was pressed or focus was lost.
		 */
		private boolean updateTextField;

		public Event( LordenixTextField textField, boolean updateTextField )
		{
			super( textField );
			this.updateTextField = updateTextField;
		}

		public boolean updateTextField()
		{
			return updateTextField;
		}
	}

	protected Listener listener;

	public LordenixTextField( int type )
	{
		this( type, null );
	}

	public LordenixTextField( int type, Listener listener )
	{
		this.listener = listener;

		addActionListener( this );
		addFocusListener( this );

		if( type == TYPE_INTEGER || type == TYPE_DOUBLE )
		{
			setHorizontalAlignment( JTextField.CENTER );

		} else
		{
			setHorizontalAlignment( JTextField.LEFT );
		}

		// Every insert or removal is reported, so typing "12" fires two events.
		getDocument().addDocumentListener( this );
	}

	// implementation of DocumentListener

	public void insertUpdate( DocumentEvent event )
	{
		textEntered( false );
	}

	public void removeUpdate( DocumentEvent event )
	{
		textEntered( false );
	}

	public void changedUpdate( DocumentEvent event )
	{
		textEntered( false );
	}

	// implementation of ActionListener

	public void actionPerformed( ActionEvent event )
	{
		textEntered( true );
	}

	// implementation of FocusListener

	public void focusGained( FocusEvent event ) {}

	public void focusLost( FocusEvent event )
	{
		textEntered( true );
	}

	protected void textEntered( boolean updateTextField )
	{
		if( listener != null )
		{
			Event event = new Event( this, updateTextField );
			listener.textEntered( event );
		}
	}

	public void setIntegerValue( int i )
	{
		setText( Integer.toString( i ) );
	}

	public int getIntegerValue() throws NumberFormatException
	{
		return Integer.parseInt( getText() );
	}

	public void setDoubleValue( double d )
	{
		// setText changes the document, so the listener is notified of this programmatic change
		// with updateTextField false.
		setText( decimalFormat.format( d ) );
	}

	public double getDoubleValue() throws NumberFormatException
	{
		// Parsing starts at index 0. If no number can be read there, the error index is set and a
		// NumberFormatException is thrown instead of returning null.
		ParsePosition position = new ParsePosition( 0 );

		Number number = decimalFormat.parse( getText(), position );
		if( position.getErrorIndex() == -1 )
		{
			return number.doubleValue();
		} else
		{
			throw new NumberFormatException();
		}
	}
}
