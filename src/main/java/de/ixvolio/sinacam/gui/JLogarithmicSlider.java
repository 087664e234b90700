package de.ixvolio.sinacam.gui;

import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSliderUI;

/** Adds a "float" and a "log" feature on top of JSlider. */
public class JLogarithmicSlider extends JSlider
{
	private static final long serialVersionUID = 1L;
	
	private double m_curFloat;
	private double m_minFloat;
	private double m_maxFloat;
	private boolean m_isLogScale; // log scale?
	
	/** Creates a new slider (possibly logarithmic)
	 @param orientation the slider orientation
	 @param cur the initial value
	 @param min minimum value
	 @param max maximum value
	 @param res the resolution (number of equal-size divisions)
	 @param log "true" for a logarithmic scale
	 */
	public JLogarithmicSlider( int orientation, double cur, double min, double max, int res, boolean log)
	{
		// The int range is 0..res; the real min, max and value are set by setAll right after.
		super(orientation, 0, res, 0);
		m_isLogScale = log;
		setAll(min, max, cur);
		Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();

		//Create the label table
		double prevLogX = -0.1;
		// One label per whole step from min; max itself is never labeled.
		for (double ival=min; ival<max; ival++)
		{
			int x = rangeValue(ival);
			// Labels closer than 0.1 in ln(position) are skipped to avoid crowding, e.g. positions
			// 100 and 105 (difference 0.049) keep only 100; position 0 is always labeled.
			if (x == 0 || Math.log(x)-prevLogX > .1)
			{
				labelTable.put( x, new JLabel( ""+ival ) );
				prevLogX = Math.log(x);
			}
		}
		    
		//Set the label table.
		setLabelTable( labelTable );

		addChangeListener(new SliderListener());
	}
	
	/** Listens to the slider. */
	class SliderListener implements ChangeListener 
	{
		public void stateChanged(ChangeEvent e) 
		{
			// Position is converted back to a float; setFloatValue then sets the same position
			// again, which fires no further event, so this does not loop.
			int ival = JLogarithmicSlider.super.getValue();
			
			int min = JLogarithmicSlider.super.getMinimum();
			int max = JLogarithmicSlider.super.getMaximum();

			double dval = TRANSFORM_RANGE(false, min, max, ival, m_isLogScale, m_minFloat, m_maxFloat);
			setFloatValue(dval);
		}
	}
	
	
	/** Returns the position corresponding to the given value. */
	private int rangeValue(double dval)
	{
		// Clamping first maps out-of-range values to the ends and keeps log() away from values
		// below min.
		dval = CLAMP(dval, m_minFloat, m_maxFloat);
		int min = super.getMinimum();
		int max = super.getMaximum();
		// Log source side: e.g. min 1, max 100, res 100000, value 10 gives t=0.5 and position
		// 50000.
		return (int) Math.round(TRANSFORM_RANGE(m_isLogScale, m_minFloat, m_maxFloat, dval, false, min, max));
    }// JLogarithmicSlider::rangeValue

	/** Returns the minimum value (useful when logscale==true). */
	public double getFloatMinimum() { return m_minFloat; }
	
	/** Returns the maximum value (useful when logscale==true). */
	public double getFloatMaximum() { return m_maxFloat; }

	/** Returns the current value (useful when logscale==true). */
    public double getFloatValue() 
    {
    	int ival = super.getValue();
    	int min = super.getMinimum();
    	int max = super.getMaximum();
  
    	
		// Geometric back-mapping: position 50000 of 100000 with range 1..100 gives 1*100^0.5 = 10.
		double dval = TRANSFORM_RANGE(false, min, max, ival, m_isLogScale, m_minFloat, m_maxFloat);
        setFloatValue( dval ); // round-trip through a cleaned-up position
        return m_curFloat;
    }// JLogarithmicSlider::getFloatValue

    /** Sets the minimum value (useful when logscale==true). */
    public void setFloatMinimum(double newmin) {
    	// The current value is read before the range changes, so it is kept and only its position
    	// is recomputed.
    	setAll(newmin, m_maxFloat, getFloatValue());
    }
	
	/** Sets the maximum value (useful when logscale==true). */
    public void setFloatMaximum(double newmax) {
    	setAll(m_minFloat, newmax, getFloatValue());
    }

	/** Sets the current value (useful when logscale==true). */
    public void setFloatValue(double newcur) {
        m_curFloat = newcur;
        super.setValue( rangeValue(newcur) );
    }
    
	/** Sets the min, max and current value all at once. */
    private void setAll(double newmin, double newmax, double newcur) {
	m_minFloat = newmin;
	m_maxFloat = newmax;
	setFloatValue(newcur);
    }
	    
	/** Clamp x to the range [a,b]. */
    private static double CLAMP(double x, double a, double b) {
    	return (x<=a ? a : (x>=b ? b : x));
	}
	
	/** Linearly interpolate between a and b.
	 @param t the interpolation parameter [0,1]
	*/
    private static double LERP(double a, double b, double t) {
    	return a + ((b)-(a))*(t);
    }

	/** Geometrically interpolate between a and b [0,inf).
	@param t the interpolation parameter [0,1]
	*/	
    private static double GERP(double a, double b, double t) { // a*pow(b/a,t);
    	// a must be nonzero; a negative b/a with a fractional t gives NaN.
    	return a*Math.pow(b/a,t);
    }

	/** Maps x from the range [a,b] to the range [A,B].
    	@param isLog "true" if the source range is logarithmic
    	@param IsLog "true" to geometrically interpolate into the target range, "false" to interpolate linearly
    */
    private static double TRANSFORM_RANGE(
    		boolean isLog, double a, double b, double x, 
    		boolean IsLog, double A, double B) 
    {
    	if (isLog) { a=Math.log(a); b=Math.log(b); x=Math.log(x); }
        // min equal to max makes t 0/0 (NaN), and Math.round(NaN) is 0.
        double t = (x-a)/(b-a);
        double X = IsLog ? GERP(A,B,t) : LERP(A,B,t);
        return( X );
    }
    
    /**
     * Makes the protected xPositionForValue callable from outside the UI class.
     */
    public static class BasicSliderUIClone extends BasicSliderUI {
    	public BasicSliderUIClone(JSlider b){super(b);}
    	public int xPositionForValue( int value )
    	{ return super.xPositionForValue(value); }
    }
}
