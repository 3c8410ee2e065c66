/*
 * Computes an edge strength at one pixel of a set image with the Sobel operator, behind the Filter
 * interface. setImage must be called first. getValue reads the 3x3 neighbourhood of (aX, aY),
 * weights the row and column neighbours next to the centre by 2, and turns each channel's
 * horizontal and vertical differences into a magnitude. The three magnitudes are summed. Border
 * pixels defer to an inner neighbour, and images under 3 pixels in either dimension give 0.
 */
import java.awt.image.BufferedImage;

public class Sobel implements Filter
{
    private BufferedImage mImage;
    
    public Sobel(){}

    public int getValue(int aX, int aY)
       throws Exception 
    {
       if (mImage == null)
       {
          throw new Exception("No image has been set!");
       }
       int height = mImage.getHeight();
       int width  = mImage.getWidth();
       // After the border redirect, aX and aY are interior, so every guard below passes and all
       // eight neighbours are read.
       int left = 0;
       int lefttl = 0;
       int leftbl = 0;
       int right = 0;
       int righttl = 0;
       int rightbl = 0;
       int top = 0; 
       int topleftTop = 0;
       int toprightTop = 0;
       int bottom = 0;
       int bottomleftBottom = 0;
       int bottomrightBottom = 0;
       //make sure you have at least 3 pixels on both sides
       if (height >= 3 && width >= 3)
       {
          //if the point is on the edge,
          //then return the value of it's first neighbour inside the image
          if (aX == 0 || aY == 0 || aY == height - 1 || aX == width - 1)
          {
             if (aX == 0)
             {
                // Corners take two hops, for example (0,0) to (1,0) to (1,1).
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
                lefttl = mImage.getRGB(aX - 1, aY - 1);
                // The same corner pixel is read into two variables, so the horizontal and vertical
                // sums each have their own copy.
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
          // Row sums for the vertical difference, mirroring the column sums inside the next three
          // lines.
          int redTop = (2*getRed(top)+getRed(topleftTop)+getRed(toprightTop));
          int greenTop = (2*getGreen(top)+getGreen(topleftTop)+getGreen(toprightTop));
          int blueTop = (2*getBlue(top)+getBlue(topleftTop)+getBlue(toprightTop));
          int redBottom = (2*getRed(bottom)+getRed(bottomleftBottom)+getRed(bottomrightBottom));
          int greenBottom = (2*getGreen(bottom)+getGreen(bottomleftBottom)+getGreen(bottomrightBottom));
          int blueBottom = (2*getBlue(bottom)+getBlue(bottomleftBottom)+getBlue(bottomrightBottom));
          //gradient magnitude of each colour from the x and y directions
          int red = (int)Math.sqrt(Math.pow(((2*getRed(right)+getRed(righttl)+getRed(rightbl)) - (2*getRed(left)+getRed(lefttl)+getRed(leftbl))),2) + Math.pow(redTop-redBottom,2)); 
          int green = (int)Math.sqrt(Math.pow(((2*getGreen(right)+getGreen(righttl)+getGreen(rightbl)) - (2*getGreen(left)+getGreen(lefttl)+getGreen(leftbl))),2) + Math.pow(greenTop-greenBottom,2));
          int blue = (int)Math.sqrt(Math.pow(((2*getBlue(right)+getBlue(righttl)+getBlue(rightbl)) - (2*getBlue(left)+getBlue(lefttl)+getBlue(leftbl))),2) + Math.pow(blueTop-blueBottom,2));
          // Each channel is at most sqrt(1020^2 + 1020^2), which truncates to 1442, so the result
          // lies between 0 and 4326.
          return Math.abs(red)+ Math.abs(green)+ Math.abs(blue);
       }
       // Any image under 3 pixels wide or tall gives 0 for every point.
       return 0;
    }
    /**
     * Takes bits 16 to 23 of the packed pixel; the alpha byte is never used.
     */
    protected int getRed(int rgba)
    {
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
       // Stores the reference, so later changes to the image affect later results.
       mImage = aImage;
    }
}
