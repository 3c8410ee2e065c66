import java.awt.image.BufferedImage;

/**
 * Filters an edge image using a Prewitt gradient filter
 * You must call the function setImage() with a buffered image before the getValue function can be called!
 * The getValue function will return an int value of the filtered image at the location given by aX and aY
 * The location(0,0) should be the top left of the image.
 * The higher the value, the more dramatic the location in the original image looks like an edge.
 */
public class Prewitt implements Filter
{
    private BufferedImage mImage;
    
    public Prewitt(){}

    /**
     * Returns the summed gradient magnitude of the three colour channels at (aX, aY), ignoring
     * alpha. Images under 3 pixels wide or high give 0 everywhere. Coordinates outside the image
     * fail inside getRGB.
     */
    public int getValue(int aX, int aY)
       throws Exception 
    {
       if (mImage == null)
       {
          throw new Exception("No image has been set!");
       }
       int height = mImage.getHeight();
       int width  = mImage.getWidth();
       int left = 0,  lefttl = 0,   leftbl = 0,  right = 0,  righttl = 0,  rightbl = 0,  top = 0,  topleftTop = 0,  toprightTop = 0,  bottom = 0,  bottomleftBottom = 0,  bottomrightBottom = 0;
       //make sure you have at least 3 pixels on both sides
       if (height >= 3 && width >= 3)
       {
          //if the point is on the edge, then return the value of it's first neighbour inside the image
          if (aX == 0 || aY == 0 || aY == height - 1 || aX == width - 1)
          {
             // A border point takes the value of its inward neighbour. A corner steps twice, e.g.
             // (0,0) goes to (1,0) and then to (1,1).
             if (aX == 0)
             {
                return getValue(aX + 1, aY);
             }
             if (aY == 0)
             {
                return getValue(aX, aY + 1);
             }
             if (aX == width - 1)
             {
                return getValue(aX - 1, aY);
             }
             if (aY == height - 1)
             {
                return getValue(aX, aY - 1);
             }
          }
          //fetch all the pixel values we need to calculate the slope
          if (aX > 0)
          {
             left = mImage.getRGB(aX - 1, aY);
             if (aY > 0)
             {
                // Each corner pixel counts in both the horizontal and the vertical sum, so it is
                // read twice under two names.
                lefttl = mImage.getRGB(aX - 1, aY - 1);
                topleftTop = mImage.getRGB(aX - 1, aY - 1);
             }
             if (aY < height - 1)
             {
                leftbl = mImage.getRGB(aX - 1, aY + 1);
                bottomleftBottom = mImage.getRGB(aX - 1, aY + 1);
             }
          }
          if (aX < width - 1)
          {
             right = mImage.getRGB(aX + 1, aY);
             if (aY > 0)
             {
                righttl = mImage.getRGB(aX + 1, aY - 1);
                toprightTop = mImage.getRGB(aX + 1, aY - 1);
             }
             if (aY < height - 1)
             {
                rightbl = mImage.getRGB(aX + 1, aY + 1);
                bottomrightBottom = mImage.getRGB(aX + 1, aY + 1);
             }
          }
          if (aY > 0)
          {
             top = mImage.getRGB(aX, aY - 1);
          }
          if (aY < height - 1)
          {
             bottom = mImage.getRGB(aX, aY + 1);
          }
          //prewitt filter sums in the y direction
          int redTop = (getRed(top)+getRed(topleftTop)+getRed(toprightTop));
          int greenTop = (getGreen(top)+getGreen(topleftTop)+getGreen(toprightTop));
          int blueTop = (getBlue(top)+getBlue(topleftTop)+getBlue(toprightTop));
          int redBottom = (getRed(bottom)+getRed(bottomleftBottom)+getRed(bottomrightBottom));
          int greenBottom = (getGreen(bottom)+getGreen(bottomleftBottom)+getGreen(bottomrightBottom));
          int blueBottom = (getBlue(bottom)+getBlue(bottomleftBottom)+getBlue(bottomrightBottom));
          //gradient magnitude of each colour from the x and y directions
          int red = (int)Math.sqrt(Math.pow(((getRed(right)+getRed(righttl)+getRed(rightbl)) - (getRed(left)+getRed(lefttl)+getRed(leftbl))),2) + Math.pow(redTop-redBottom,2)); 
          int green = (int)Math.sqrt(Math.pow(((getGreen(right)+getGreen(righttl)+getGreen(rightbl)) - (getGreen(left)+getGreen(lefttl)+getGreen(leftbl))),2) + Math.pow(greenTop-greenBottom,2));
          int blue = (int)Math.sqrt(Math.pow(((getBlue(right)+getBlue(righttl)+getBlue(rightbl)) - (getBlue(left)+getBlue(lefttl)+getBlue(leftbl))),2) + Math.pow(blueTop-blueBottom,2));
          //add up the magnitude of each colour gradient:
          return Math.abs(red) + Math.abs(green) + Math.abs(blue);
       }
       return 0;
    }
    protected int getRed(int rgba)
    {
       // The shift and mask drop alpha and the other channels from the packed ARGB value.
       return ((rgba >> 16) & 0x000000FF);
    }
    protected int getGreen(int rgba)
    {
       return ((rgba >> 8) & 0x000000FF);
    }
    protected int getBlue(int rgba)
    {
       return (rgba & 0x000000FF);
    }
    public void setImage(BufferedImage aImage)
    {
       mImage = aImage;
    }

}
