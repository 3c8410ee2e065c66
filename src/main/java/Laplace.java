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
		
		int t = mImage.getRGB( x, y);
		int ttValue = 0;
		int tbValue = 0;
		int tlValue = 0;
		int trValue = 0;
		// Missing border neighbours lower the count and stay 0, so they add nothing. A corner uses
		// 2 neighbours, and a flat image gives 0 everywhere.
		int neighbourCount = 4;
		
		int height = mImage.getHeight();
		int width = mImage.getWidth();
		
		if( x <= 0)
			--neighbourCount;
		else
			tlValue = mImage.getRGB( x-1, y);
		
		if( x >= (width-1))
			--neighbourCount;
		else
			trValue = mImage.getRGB( x+1, y);
		
		if( y <= 0)
			--neighbourCount;
		else
			ttValue = mImage.getRGB( x, y-1);
		
		if( y >= (height-1))
			--neighbourCount;
		else
			tbValue = mImage.getRGB( x, y+1);

		// Per channel: centre times neighbour count minus the neighbour sum, so each term is at
		// most 4*255 = 1020 and the total is at most 3060.
		int vertRed = getRed( t) * neighbourCount - (getRed( tlValue) + getRed( trValue) + getRed( ttValue) + getRed( tbValue));
		int vertGreen = getGreen( t) * neighbourCount - (getGreen( tlValue) + getGreen( trValue) + getGreen( ttValue) + getGreen( tbValue));
		int vertBlue = getBlue( t) * neighbourCount - (getBlue( tlValue) + getBlue( trValue) + getBlue( ttValue) + getBlue( tbValue));
		
		return Math.abs( vertRed) + Math.abs( vertGreen) + Math.abs( vertBlue);
	}

	protected int getRed( int color)
	{
		int red = (color >> 16) & 0x000000FF;
        return red;
	}
	
	protected int getGreen( int color)
	{
		int green = (color >>8 ) & 0x000000FF;
		return green;
	}
	
	protected int getBlue( int color)
	{
		int blue = (color) & 0x000000FF;
		return blue;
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
