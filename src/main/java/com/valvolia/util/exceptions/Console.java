package com.valvolia.util.exceptions;

import com.valvolia.util.widgets.TextInfoDialog;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * System.out and System.err redirection routines with a JTextArea as a console display.
 */

public class Console implements Runnable
{

    /**
     * Replaced as a whole, never changed in place, and only inside synchronized methods, so
     * readers never see a half-updated array.
     */
    private JTextArea[]	        textArea;
    private Thread              reader;
    private Thread              reader2;
    private boolean             quit;

    private static final int    SLEEP_TIME		= 100;
    private static final int    STOP_SLEEP_TIME	= 500;

    /**
     * pin carries System.out and pin2 carries System.err.
     */
    private final PipedInputStream pin = new PipedInputStream();
    private final PipedInputStream pin2=new PipedInputStream();
    // The streams in place before the redirection, given back by stopConsole.
    private final PrintStream oldOut=System.out;
    private final PrintStream oldErr=System.err;

    /**
     * Redirect the System.out/System.err to a JTextArea console display
     * 
     * @param consoleTextArea JTextArea receiving the redirected output
     */
    public Console(JTextArea consoleTextArea)
    {
        textArea = new JTextArea[1];
        textArea[0]=consoleTextArea;

        try
        {
            PipedOutputStream pout=new PipedOutputStream(this.pin);
            // Autoflush makes each println reach the pipe at once, so the reader thread sees it on
            // its next poll.
            System.setOut(new PrintStream(pout,true));
        } catch (java.io.IOException io)
        {
            textArea[0].append("Couldn't redirect STDOUT to this console\n"+io.getMessage());
        } catch (SecurityException se)
        {
            textArea[0].append("Couldn't redirect STDOUT to this console\n"+se.getMessage());
        }

        try
        {
            PipedOutputStream pout2=new PipedOutputStream(this.pin2);
            System.setErr(new PrintStream(pout2,true));
        } catch (java.io.IOException io)
        {
            textArea[0].append("Couldn't redirect STDERR to this console\n"+io.getMessage());
        } catch (SecurityException se)
        {
            textArea[0].append("Couldn't redirect STDERR to this console\n"+se.getMessage());
        }

        // Must be set before the threads start, since both loops test it after every poll.
        quit=false; // signals the Threads that they should exit

        // Starting two seperate threads to read from the PipedInputStreams
        reader=new Thread(this);
        // Daemon threads do not keep the JVM running after the application's other threads end.
        reader.setDaemon(true);
        reader.start();

        // Both threads run the same run(). Each picks its loop by comparing itself with reader or
        // reader2, which are assigned before start.
        reader2=new Thread(this);
        reader2.setDaemon(true);
        reader2.start();

     }

    /**
     * Stop the redirection to <b>this</b> JTextArea console display.
     */
    public synchronized void stopConsole() {
    	// notifyAll wakes both pollers so they see quit. Each reader is then awaited at most
    	// STOP_SLEEP_TIME ms before its pipe is closed, through wait, which lets go of the monitor
    	// the readers need to end.
    	System.setOut(oldOut);
    	System.setErr(oldErr);
    	quit=true;
    	this.notifyAll();
    	try
    	{
    		for (int i=0; i<STOP_SLEEP_TIME/10 && reader.isAlive(); i++) this.wait(10);
    		pin.close();
    	} catch (Exception e) {}

    	try
    	{
    		for (int i=0; i<STOP_SLEEP_TIME/10 && reader2.isAlive(); i++) this.wait(10);

    		pin2.close();
    	} catch (Exception e) {}
    	textArea=null;
    }
    
    /**
     * Listen to the input messages and push them in the text areas.
     */
    @Override
    public synchronized void run()
    {
        try
        {
        	// Polls every SLEEP_TIME ms instead of blocking on read, so a stop is noticed within
        	// about 100 ms.
        	while (Thread.currentThread()==reader)
            {
            	try
     			{
     				this.wait(SLEEP_TIME);
     			} catch (InterruptedException ie) {}
     			if (pin.available()!=0)
     			{
     				String input=this.readLine(pin);
     				appendText(input);
     				// Only STDOUT moves the caret to the end. STDERR text is appended without
     				// scrolling.
     				setCaretToEnd();
     			}
                if (quit) return;
            }
            while (Thread.currentThread()==reader2)
            {
            	try
            	{
            		this.wait(SLEEP_TIME);
            	} catch (InterruptedException ie) {}
            	if (pin2.available()!=0)
            	{
            		String input=this.readLine(pin2);
               		appendText(input);
            	}
            	if (quit) return;
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Read the input stream and append it in a string.
     * 
     * @param in piped input stream
     * @return message read.
     * @throws IOException
     */
    public synchronized String readLine(PipedInputStream in) throws IOException
    {
        // Drains what is available until the text ends with a newline. It returns a partial line
        // once the pipe is empty or quit is set. Bytes are decoded with the platform default
        // charset.
        String input="";
        do
        {
            int available=in.available();
            if (available==0) break;
            byte b[]=new byte[available];
            in.read(b);
            input=input+new String(b,0,b.length);
        }while( !input.endsWith("\n") &&  !input.endsWith("\r\n") && !quit);
        return input;
    }

    /**
     * Stops the redirection (if any) of the given console.
     * 
     * @param aConsole Console to stop
     */
	public static void stop(Console aConsole)
	{
		if (aConsole!=null)
		{
			aConsole.stopConsole();
		}
	}
	
	/**
	 * Add another console display.
	 * 
	 * @param consoleTextArea JTextArea to add to redirection
	 */
	public synchronized void addConsoleDisplay(JTextArea consoleTextArea)
    {
		boolean isaConsole=false;
		for (int i=0; i<textArea.length; i++)
		{
			// A display already registered is ignored, so calling this twice for one area is
			// harmless.
			if (consoleTextArea.equals(textArea[i])) isaConsole=true;
		}
		
		if (!isaConsole)
		{
            JTextArea[] newTA = new JTextArea[textArea.length+1];
			for (int i=0; i<textArea.length; i++)
			{
				if (textArea[i]!=null)newTA[i]=textArea[i];
			}
            newTA[newTA.length-1]=consoleTextArea;

            textArea=newTA;
            LogManager.logDebug(textArea.length+" Log console(s) defined.");
		}
    }
	
	public synchronized void removeConsoleDisplay(JTextArea consoleTextArea)
    {

		try
		{
			// Removing from a list of zero or one display stops the redirection entirely, even if
			// that display was not the one given.
			if (textArea.length<=1)
			{
				this.stopConsole();
				textArea = new JTextArea[0];
			}
			else
			{
				// The new array is one shorter, which assumes the given display is registered. If
				// it is not, the copy overflows and the catch below stops the console.
				JTextArea[] newTA = new JTextArea[textArea.length-1];
				int totTa = 0;
				for (int i=0; i<textArea.length; i++)
				{
					if (textArea[i]!=null && !textArea[i].equals(consoleTextArea))
					{
						newTA[totTa]=textArea[i];
						totTa++;
					}
				}

				textArea=newTA;
				
				if (totTa==0) this.stopConsole();
	 		}
		} catch (Exception e) //Be sure the rest is always stopped
		{
			new TextInfoDialog("Console closing","Warning & Errors while closing console",e.getMessage(),10,40);
			this.stopConsole();
		}
    }
	
	private synchronized void appendText(String input)
	{
		// Synchronized with add and remove, so the array cannot be swapped while text is being
		// appended.
		for (int i=0; i<textArea.length; i++)
		{
			if (textArea[i]!=null)textArea[i].append(input);
		}
	}
	
	private synchronized void setCaretToEnd()
	{
		for (int i=0; i<textArea.length; i++)
		{
			// On the event thread, so a cleanup there cannot shorten the text between measuring and
			// setting the caret.
			final JTextArea ta=textArea[i];
			if (ta!=null)SwingUtilities.invokeLater(() -> ta.setCaretPosition(ta.getText().length()));
		}
	}
}
