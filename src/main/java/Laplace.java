import java.awt.image.BufferedImage;

public class Laplace implements Filter
{
	/**
	 * Image to compute energy for
	 */
	private BufferedImage mImage;
	
	/**
	 * @see Filter#getValue(int, int)
	 */
	public int getValue( int x, int y) throws Exception
	{
		// Make sure an image has been set
		if( mImage == null)
			throw new Exception("No image has been set!");
		
		int centre = mImage.getRGB( x, y);
		int topValue = 0;
		int bottomValue = 0;
		int leftValue = 0;
		int rightValue = 0;
		// Missing border neighbours lower the count and stay 0, so they add nothing. A corner uses
		// 2 neighbours, and a flat image gives 0 everywhere.
		int neighbourCount = 4;
		
		int height = mImage.getHeight();
		int width = mImage.getWidth();
		
		if( x <= 0)
			--neighbourCount;
		else
			leftValue = mImage.getRGB( x-1, y);
		
		if( x >= (width-1))
			--neighbourCount;
		else
			rightValue = mImage.getRGB( x+1, y);
		
		if( y <= 0)
			--neighbourCount;
		else
			topValue = mImage.getRGB( x, y-1);
		
		if( y >= (height-1))
			--neighbourCount;
		else
			bottomValue = mImage.getRGB( x, y+1);

		// Per channel: centre times neighbour count minus the neighbour sum, so each term is at
		// most 4*255 = 1020 and the total is at most 3060.
		int red = getRed( centre) * neighbourCount - (getRed( leftValue) + getRed( rightValue) + getRed( topValue) + getRed( bottomValue));
		int green = getGreen( centre) * neighbourCount - (getGreen( leftValue) + getGreen( rightValue) + getGreen( topValue) + getGreen( bottomValue));
		int blue = getBlue( centre) * neighbourCount - (getBlue( leftValue) + getBlue( rightValue) + getBlue( topValue) + getBlue( bottomValue));
		
		return Math.abs( red) + Math.abs( green) + Math.abs( blue);
	}

	protected int getRed( int color)
	{
		return (color >> 16) & 0x000000FF;
	}
	
	protected int getGreen( int color)
	{
		return (color >> 8) & 0x000000FF;
	}
	
	protected int getBlue( int color)
	{
		return color & 0x000000FF;
	}
	
	/**
	 * Sets the image this filter will use to compute the 
	 * energy values for retrieving from getValue.
	 * 
	 * @param img The image to compute the energy values from.
	 */
	public void setImage( BufferedImage img)
	{
		mImage = img;
	}
}
