import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The energy filters: no energy on a flat area, much on an edge, and none without an image.
 */
public class FilterTest
{
	static Filter[] filters()
	{
		return new Filter[] { new Sobel(), new Laplace(), new Prewitt() };
	}
	
	@Test
	public void flatAreasHaveNoEnergyAndEdgesHaveMuch() throws Exception
	{
		// Black left half, white right half from column 4.
		BufferedImage img = new BufferedImage( 8, 8, BufferedImage.TYPE_INT_RGB);
		for( int x=4; x<8; x++)
			for( int y=0; y<8; y++)
				img.setRGB( x, y, 0xFFFFFF);
		
		for( Filter filter : filters())
		{
			filter.setImage( img);
			assertEquals( 0, filter.getValue( 1, 4), filter.getClass().getName());
			assertEquals( 0, filter.getValue( 6, 0), filter.getClass().getName());
			assertTrue( filter.getValue( 4, 4) >= 765, filter.getClass().getName());
			assertTrue( filter.getValue( 3, 0) >= 765, filter.getClass().getName());
		}
	}
	
	@Test
	public void withoutAnImageTheFiltersThrow()
	{
		for( Filter filter : filters())
			assertThrows( Exception.class, () -> filter.getValue( 0, 0));
	}
}
