/*
 * Base for modal dialogs: a subclass calls show with its own content panel and gets back
 * OPTION_APPROVE or OPTION_CANCEL. show builds a JDialog with the panel in the center and approve
 * and cancel buttons right-aligned along the bottom, then blocks while it is visible. This object
 * listens to both buttons and to the window. The listener that fires records returnValue and hides
 * the dialog, and show then disposes it and clears the dialog and button fields.
 */
package lordenix.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public abstract class LordenixDialog implements ActionListener, WindowListener
{
	public static final int OPTION_APPROVE = 1;
	public static final int OPTION_CANCEL = 2;

	private JDialog dialog;

	private JButton approveButton;
	private JButton cancelButton;

	/**
	 * Written by actionPerformed or windowClosing just before the dialog hides, then returned by
	 * show.
	 */
	private int returnValue;

	private Component parent;
	private boolean resizable;

	protected LordenixDialog( Component parent, boolean resizable )
	{
		this.parent = parent;
		this.resizable = resizable;
	}

	/**
	 * Builds a fresh dialog for each call to show. The button fields it sets are what
	 * actionPerformed compares event sources against.
	 */
	private void createDialog( String title, JPanel contentPanel, String approveText, String cancelText )
	{
		Frame frame;      
		if( parent instanceof Frame )
		{
	   	frame = (Frame) parent;
		} else
		{
		  // A JDialog needs a Frame owner. When the parent is not itself a Frame, the nearest
		  // enclosing Frame is looked up instead.
		  frame = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
		}
		// If no Frame encloses parent, frame is null, and Swing then gives the dialog its shared
		// hidden owner frame.
		dialog = new JDialog( frame );
		dialog.addWindowListener( this );
		// Modality is what makes setVisible(true) in show block until a listener hides the dialog.
		dialog.setModal( true );
		dialog.setTitle( title );
		dialog.setResizable( resizable );

		dialog.getContentPane().setLayout( new BorderLayout( 0, 4 ) );
		dialog.getContentPane().add( contentPanel, BorderLayout.CENTER );

		JPanel buttonPanel = new JPanel( new ButtonLayout( 4 ) );
		buttonPanel.setBorder( BorderFactory.createEmptyBorder( 4, 2, 4, 2 ) );
		dialog.getContentPane().add( buttonPanel, BorderLayout.SOUTH );

		approveButton = new JButton( approveText );
		approveButton.addActionListener( this );
		buttonPanel.add( approveButton );

		cancelButton = new JButton( cancelText );
		cancelButton.addActionListener( this );
		buttonPanel.add( cancelButton );

		// Pressing Enter in the dialog triggers the approve button.
		dialog.getRootPane().setDefaultButton( approveButton );

		// pack must come first, so the size is known when the dialog is centered on parent.
		dialog.pack();
		dialog.setLocationRelativeTo( parent );
	}

	protected int show( JPanel contentPanel, String title, String approveText, String cancelText )
	{
		createDialog( title, contentPanel, approveText, cancelText );
		// Returns only after the approve button, the cancel button or the window's close control
		// has hidden the dialog.
		dialog.setVisible( true );
		dialog.dispose();

		// Clearing the references lets the finished dialog be garbage collected. The next show
		// builds new ones.
		approveButton = null;
		cancelButton = null;
		dialog = null;

		return returnValue;
	}

	// implementation of ActionListener

	public void actionPerformed( ActionEvent event )
	{
		Object source = event.getSource();
		// Compared by identity so the two buttons can be told apart; events from any other source
		// leave returnValue unchanged.
		if( source == approveButton )
		{
			returnValue = OPTION_APPROVE;
			dialog.setVisible( false );

		} else if( source == cancelButton )
		{
			returnValue = OPTION_CANCEL;
			dialog.setVisible( false );
		}
	}

	// implementation of WindowListener

	public void windowClosing( WindowEvent event )
	{
		// Closing the window from its title bar counts as cancel.
		returnValue = OPTION_CANCEL;
		dialog.setVisible( false );
	}

	public void windowOpened( WindowEvent event ) {}
	public void windowClosed( WindowEvent event ) {}
	public void windowIconified( WindowEvent event ) {}
	public void windowDeiconified( WindowEvent event ) {}
	public void windowActivated( WindowEvent event ) {}
	public void windowDeactivated( WindowEvent event ) {}

	/**
	 * Lays out the buttons in one row, each sized to the widest preferred width and tallest
	 * preferred height, right-aligned with gap pixels between them. Example: widths 60 and 80 with
	 * gap 4 and zero insets give a preferred width of 2*80 + 4 = 164.
	 */
	private static class ButtonLayout implements LayoutManager
	{
		protected int gap;

		public ButtonLayout( int gap )
		{
			this.gap = gap;
		}

		public int getGap()
		{
			return gap;
		}

		public void setGap( int gap )
		{
			this.gap = gap;
		}

		public void	addLayoutComponent( String name, Component component ) {}

		public void	removeLayoutComponent( Component component ) {}

		public Dimension preferredLayoutSize( Container parent )
		{
			synchronized( parent.getTreeLock() )
			{
				int componentCount = parent.getComponentCount();

				int maxWidth = 0;
				int maxHeight = 0;
				for( int i = 0; i < componentCount; i++ )
				{
					Dimension preferredSize = parent.getComponent( i ).getPreferredSize();
					if( preferredSize.width > maxWidth )
					{
						maxWidth = preferredSize.width;
					}
					if( preferredSize.height > maxHeight )
					{
						maxHeight = preferredSize.height;
					}
				}

				Insets insets = parent.getInsets();

				return new Dimension( 
					insets.left + insets.right + maxWidth * componentCount + ( componentCount - 1 ) * gap,
					insets.top + insets.bottom + maxHeight );
			}
		}

		public Dimension minimumLayoutSize( Container parent )
		{
			synchronized( parent.getTreeLock() )
			{
				int componentCount = parent.getComponentCount();

				int maxWidth = 0;
				int maxHeight = 0;
				for( int i = 0; i < componentCount; i++ )
				{
					Dimension minimumSize = parent.getComponent( i ).getMinimumSize();
					if( minimumSize.width > maxWidth )
					{
						maxWidth = minimumSize.width;
					}
					if( minimumSize.height > maxHeight )
					{
						maxHeight = minimumSize.height;
					}
				}

				Insets insets = parent.getInsets();

				return new Dimension( 
					insets.left + insets.right + maxWidth * componentCount + ( componentCount - 1 ) * gap,
					insets.top + insets.bottom + maxHeight );
			}
		}

		public void	layoutContainer( Container parent )
		{
			synchronized( parent.getTreeLock() )
			{
				int componentCount = parent.getComponentCount();

				int maxWidth = 0;
				int maxHeight = 0;
				for( int i = 0; i < componentCount; i++ )
				{
					Dimension preferredSize = parent.getComponent( i ).getPreferredSize();
					if( preferredSize.width > maxWidth )
					{
						maxWidth = preferredSize.width;
					}
					if( preferredSize.height > maxHeight )
					{
						maxHeight = preferredSize.height;
					}
				}

				Insets insets = parent.getInsets();
				// Starts one cell in from the right edge and walks from the last child back to the
				// first, so the last added button is rightmost. Example: parent 300 wide, right
				// inset 2, cell 80 wide puts the cancel button at 218 and the approve button at
				// 134.
				int x = parent.getWidth() - insets.right - maxWidth;
				for( int i = componentCount - 1; i >= 0; i-- )
				{
					Component component = parent.getComponent( i );
					Rectangle bounds = component.getBounds();
					bounds.x = x;
					// Each button sits at the top inset with the same height, whatever the
					// parent's height.
					bounds.y = insets.top;
					bounds.width = maxWidth;
					bounds.height = maxHeight;
					x -= ( gap + maxWidth );
					component.setBounds( bounds );
				}
			}
		}

		public String toString()
		{
			return getClass().getName() + "[gap=" + gap + "]";
		}
	}
}
