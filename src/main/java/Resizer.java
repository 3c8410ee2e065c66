import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;

/**
 * A window that shrinks or grows its image one seam per step. The overlay marks regions that seams
 * must pass through or avoid.
 */
public class Resizer extends JFrame {
    private BufferedImage theImage;
    private ImageResizer mainWindow;
    /**
     * Opaque magenta, 0xFFFF00FF, marking the seam in the preview.
     */
    private static final int MAGENTA = (255 << 24) | (255 << 16) | (0 << 8) | 255;
    /**
     * Set at the start of each step and cleared in waitAndUpdateImage. While it is true, further
     * step and retarget requests return without doing anything.
     */
    private boolean isUpdating = false;
    /**
     * Counts recent width insertions. Twice this many cheapest seams are skipped when choosing the
     * next one. Removals lower it, and it resets past 80% of the width.
     */
    private int widthIncrease;
    private int heightIncrease;
    private OverlayPanel overlay;
    /**
     * Suppresses the magenta preview and the pause while retarget runs its steps.
     */
    private boolean retargeting = false;

    public Resizer(ImageResizer mainWindow, String name, BufferedImage im) {
        super(name);

        /** sets it so when the user closes this frame the
         * frame disappears
         */
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        /** prevents the user from resizing the window */
        this.setResizable(false);

        /** stores the image we want to resize */
        this.theImage = im;

        /** saves the main window of image resizer */
        this.mainWindow = mainWindow;

        /** sets the amount of height and width increase to zero */
        this.heightIncrease = 0;
        this.widthIncrease = 0;

        /** sets up the keys you can push while this window is in view */
        addKeyListener(new ResizeListener(this));

        /** where the image is drawn to - overlay is where drawing
         *  can occur*/
        ImagePanel panel = new ImagePanel(theImage);
        // Sized to the image so each overlay pixel lines up with one image pixel, which the seam
        // code reads by the same coordinates.
        this.overlay = new OverlayPanel(theImage.getWidth(), theImage.getHeight());

        JPanel allPanel = new JPanel();
        allPanel.setLayout(new OverlayLayout(allPanel));

        /** overlays this new drawing panel on top of image */
        allPanel.add(overlay);
        allPanel.add(panel);

        allPanel.setPreferredSize(new Dimension(theImage.getWidth(),theImage.getHeight()));

        this.setContentPane(allPanel);
        this.pack();

        /** puts the frame slightly off to the right (so you can still
         * see the main window) and in the same spot vertically */
        Point point = mainWindow.getLocation();
        this.setLocation(point.x + 250,point.y);

        /** shows the frame */
        this.setVisible(true);
    }

    /** gets the image from this resizing window */
    public BufferedImage getImage() {
        return this.theImage;
    }

    /** finds the minimum of three longs
     */
    public long min(long a, long b, long c) {
        return Math.min(Math.min(a,b),c);
    }

    /** finds the minimum of three ints
     */
    public int min(int a, int b, int c) {
        return Math.min(Math.min(a,b),c);
    }

    /** removes a vertical seam from the image */
    public void decreaseWidth() {
        /** makes sure we are only doing one at a time and won't go below a width of 1 */
        if(isUpdating || theImage.getWidth() == 1)
            return;
        isUpdating = true;

        try {
            /** sets up a new image that is smaller than the old one */
            int height = theImage.getHeight();
            int width = theImage.getWidth() - 1;
            BufferedImage newImage = new BufferedImage(width,height,this.theImage.getType());
            BufferedImage newOverlay = new BufferedImage(width,height,this.overlay.getImage().getType());

            /** costs matrix - used to keep track of energy cost of the seam(s) */
            long costsMatrix[][] = new long[theImage.getWidth()][theImage.getHeight()];

            /** sets which filter to use to calculate when choosing the seam */
            Filter filter = mainWindow.getSelectedFilter();
            // Set before any getValue call so energies are read from the image being changed now.
            filter.setImage(theImage);

            /** gets the overlay */
            BufferedImage overlayImage = overlay.getImage();

            /** finds the values of the first row */
            for(int a=0;a<theImage.getWidth();a++) {
                // Overlay pixels exactly equal to the erase colour get Integer.MIN_VALUE added,
                // pulling seams through them. Pixels equal to the preserve colour get
                // Integer.MAX_VALUE added, steering seams around them. Only an exact ARGB match
                // from getRGB counts.
                if(overlayImage.getRGB(a,0) == OverlayPanel.BRUSH_COLOUR_ERASE) {
                    costsMatrix[a][0] = filter.getValue(a,0) + Integer.MIN_VALUE;
                } else if(overlayImage.getRGB(a,0) == OverlayPanel.BRUSH_COLOUR_PRESERVE) {
                    costsMatrix[a][0] = filter.getValue(a,0) + Integer.MAX_VALUE;
                } else {
                    costsMatrix[a][0] = filter.getValue(a,0);
                }
            }

            /** calculates the costs matrix */
            for(int b=1;b<theImage.getHeight();b++) {
                for(int a=0;a<theImage.getWidth();a++) {
                    /** we calculate differently on the edge than in the center */
                    if(a == 0) {
                        costsMatrix[a][b] = filter.getValue(a,b) + Math.min(costsMatrix[a][b-1],costsMatrix[a+1][b-1]);
                    } else if(a == theImage.getWidth() - 1) {
                        costsMatrix[a][b] = filter.getValue(a,b) + Math.min(costsMatrix[a][b-1],costsMatrix[a-1][b-1]);
                    } else {
                        costsMatrix[a][b] = filter.getValue(a,b) + min(costsMatrix[a-1][b-1],costsMatrix[a][b-1],costsMatrix[a+1][b-1]);
                    }
                    /** pays respect to our overlay for choosing values that we cant remove */
                    if(overlayImage.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_ERASE) {
                        costsMatrix[a][b] += Integer.MIN_VALUE;
                    } else if(overlayImage.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_PRESERVE) {
                        costsMatrix[a][b] += Integer.MAX_VALUE;
                    }
                }
            }

            /** makes sure to delete only the cheapest allowed value */
            int lastIndex = 0;
            long bestCost = costsMatrix[0][theImage.getHeight()-1];
            for(int a=1;a<theImage.getWidth();a++) {
                if(costsMatrix[a][theImage.getHeight()-1] < bestCost) {
                    bestCost = costsMatrix[a][theImage.getHeight()-1];
                    lastIndex = a;
                }
            }

            // Marking the start cell first makes it compare <= its neighbours on the first pass
            // below, so the walk begins at lastIndex.
            costsMatrix[lastIndex][theImage.getHeight() - 1] = Long.MIN_VALUE;

            /** goes up the matrix and finds the seam */
            for(int b=theImage.getHeight()-1;b>=0;b--) {
                if(lastIndex == 0) {
                    if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex+1][b]) {
                        costsMatrix[lastIndex][b] = Long.MIN_VALUE;
                    } else {
                        costsMatrix[lastIndex+1][b] = Long.MIN_VALUE;
                        lastIndex++;
                    }
                } else if(lastIndex == theImage.getWidth()-1) {
                    if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex-1][b]) {
                        costsMatrix[lastIndex][b] = Long.MIN_VALUE;
                    } else {
                        costsMatrix[lastIndex-1][b] = Long.MIN_VALUE;
                        lastIndex--;
                    }
                } else {
                    if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex-1][b]) {
                        if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex+1][b]) {
                            costsMatrix[lastIndex][b] = Long.MIN_VALUE;
                        } else {
                            costsMatrix[lastIndex+1][b] = Long.MIN_VALUE;
                            lastIndex++;
                        }
                    } else {
                        if(costsMatrix[lastIndex-1][b] < costsMatrix[lastIndex+1][b]) {
                            costsMatrix[lastIndex-1][b] = Long.MIN_VALUE;
                            lastIndex--;
                        } else {
                            costsMatrix[lastIndex+1][b] = Long.MIN_VALUE;
                            lastIndex++;
                        }
                    }
                }
            }

            /** actually removes the seam from the image, making the original magenta and the
             * new image the image without the seam
             */
            for(int b=0;b<theImage.getHeight();b++) {
                int place = 0;
                for(int a=0;a<theImage.getWidth();a++) {
                    if(costsMatrix[a][b] == Long.MIN_VALUE) {
                        theImage.setRGB(a,b,MAGENTA);
                    } else {
                        newImage.setRGB(place,b,theImage.getRGB(a,b));
                        newOverlay.setRGB(place++,b,overlayImage.getRGB(a,b));
                    }
                }
            }

            /** draws the magenta seam */
            if(mainWindow.getPause() > 0 && !retargeting) {
                this.setContentPane(new ImagePanel(theImage));
                this.pack();
            }

            /** draws the image without the seam */
            this.theImage = newImage;
            waitAndUpdateImage(newOverlay);

            // A removal lowers the insertion count used for seam exclusion in increaseWidth, never
            // below 0.
            widthIncrease--;
            if(widthIncrease < 0)
                widthIncrease = 0;

        } catch(Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /** removes a horizontal seam from the image */
    public void decreaseHeight() {
        /** makes sure we are only doing one at a time and won't go below a height of 1 */
        if(isUpdating || theImage.getHeight() == 1)
            return;
        isUpdating = true;

        try {
            /** sets up a new image that is smaller than the old one */
            int height = theImage.getHeight()-1;
            int width = theImage.getWidth();
            BufferedImage newImage = new BufferedImage(width,height,this.theImage.getType());
            BufferedImage newOverlay = new BufferedImage(width,height,this.overlay.getImage().getType());

            /** costs matrix - used to keep track of energy cost of the seam(s) */
            long costsMatrix[][] = new long[theImage.getWidth()][theImage.getHeight()];

            /** sets which filter to use to calculate when choosing the seam */
            Filter filter = mainWindow.getSelectedFilter();
            filter.setImage(theImage);

            /** gets the overlay */
            BufferedImage overlayImage = overlay.getImage();

            /** finds the values of the first column */
            for(int b=0;b<theImage.getHeight();b++) {
                if(overlayImage.getRGB(0,b) == OverlayPanel.BRUSH_COLOUR_ERASE) {
                    costsMatrix[0][b] = filter.getValue(0,b) + Integer.MIN_VALUE;
                } else if(overlayImage.getRGB(0,b) == OverlayPanel.BRUSH_COLOUR_PRESERVE) {
                    costsMatrix[0][b] = filter.getValue(0,b) + Integer.MAX_VALUE;
                } else {
                    costsMatrix[0][b] = filter.getValue(0,b);
                }
            }

            /** calculates the costs matrix */
            for(int a=1;a<theImage.getWidth();a++) {
                for(int b=0;b<theImage.getHeight();b++) {
                    /** we calculate differently on the edge than in the center */
                    if(b == 0) {
                        costsMatrix[a][b] = filter.getValue(a,b) + Math.min(costsMatrix[a-1][b],costsMatrix[a-1][b+1]);
                    } else if(b == theImage.getHeight() - 1) {
                        costsMatrix[a][b] = filter.getValue(a,b) + Math.min(costsMatrix[a-1][b],costsMatrix[a-1][b-1]);
                    } else {
                        costsMatrix[a][b] = filter.getValue(a,b) + min(costsMatrix[a-1][b-1],costsMatrix[a-1][b],costsMatrix[a-1][b+1]);
                    }
                    /** pays respect to our overlay for choosing values that we cant remove */
                    if(overlayImage.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_ERASE) {
                        costsMatrix[a][b] += Integer.MIN_VALUE;
                    } else if(overlayImage.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_PRESERVE) {
                        costsMatrix[a][b] += Integer.MAX_VALUE;
                    }
                }
            }

            /** makes sure to delete only the cheapest allowed value */
            int lastIndex = 0;
            long bestCost = costsMatrix[theImage.getWidth()-1][0];
            for(int b=1;b<theImage.getHeight();b++) {
                if(costsMatrix[theImage.getWidth()-1][b] < bestCost) {
                    bestCost = costsMatrix[theImage.getWidth()-1][b];
                    lastIndex = b;
                }
            }

            costsMatrix[theImage.getWidth()-1][lastIndex] = Long.MIN_VALUE;

            /** goes up the matrix and finds the seam */
            for(int a=theImage.getWidth()-1;a>=0;a--) {
                if(lastIndex == 0) {
                    if(costsMatrix[a][lastIndex] <= costsMatrix[a][lastIndex+1]) {
                        costsMatrix[a][lastIndex] = Long.MIN_VALUE;
                    } else {
                        costsMatrix[a][lastIndex+1] = Long.MIN_VALUE;
                        lastIndex++;
                    }
                } else if(lastIndex == theImage.getHeight()-1) {
                    if(costsMatrix[a][lastIndex] <= costsMatrix[a][lastIndex-1]) {
                        costsMatrix[a][lastIndex] = Long.MIN_VALUE;
                    } else {
                        costsMatrix[a][lastIndex-1] = Long.MIN_VALUE;
                        lastIndex--;
                    }
                } else {
                    if(costsMatrix[a][lastIndex] <= costsMatrix[a][lastIndex-1]) {
                        if(costsMatrix[a][lastIndex] <= costsMatrix[a][lastIndex+1]) {
                            costsMatrix[a][lastIndex] = Long.MIN_VALUE;
                        } else {
                            costsMatrix[a][lastIndex+1] = Long.MIN_VALUE;
                            lastIndex++;
                        }
                    } else {
                        if(costsMatrix[a][lastIndex-1] < costsMatrix[a][lastIndex+1]) {
                            costsMatrix[a][lastIndex-1] = Long.MIN_VALUE;
                            lastIndex--;
                        } else {
                            costsMatrix[a][lastIndex+1] = Long.MIN_VALUE;
                            lastIndex++;
                        }
                    }
                }
            }

            /** actually removes the seam from the image, making the original magenta and the
             * new image the image without the seam
             */
            for(int a=0;a<theImage.getWidth();a++) {
                int place = 0;
                for(int b=0;b<theImage.getHeight();b++) {
                    if(costsMatrix[a][b] == Long.MIN_VALUE) {
                        theImage.setRGB(a,b,MAGENTA);
                    } else {
                        newImage.setRGB(a,place,theImage.getRGB(a,b));
                        newOverlay.setRGB(a,place++,overlayImage.getRGB(a,b));
                    }
                }
            }

            /** draws the magenta seam */
            if(mainWindow.getPause() > 0 && !retargeting) {
                this.setContentPane(new ImagePanel(theImage));
                this.pack();
            }

            /** draws the image without the seam */
            this.theImage = newImage;
            waitAndUpdateImage(newOverlay);
            heightIncrease--;

            if(heightIncrease < 0)
                heightIncrease = 0;
        } catch(Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

    }

    /** adds a horizontal seam to the image */
    public void increaseHeight() {
        /** makes sure we are only doing one at a time and we have at least a height of 2 */
        if(isUpdating || theImage.getHeight() < 2)
            return;
        isUpdating = true;

        try {
            /** sets up a new image that is bigger than the old one */
            int height = theImage.getHeight()+1;
            int width = theImage.getWidth();
            BufferedImage preview = new BufferedImage(width,height,this.theImage.getType());
            BufferedImage newImage = new BufferedImage(width,height,this.theImage.getType());
            BufferedImage newOverlay = new BufferedImage(width,height,this.overlay.getImage().getType());

            /** costs matrix - used to keep track of energy cost of the seam(s) */
            long costsMatrix[][] = new long[theImage.getWidth()][theImage.getHeight()];

            /** sets which filter to use to calculate when choosing the seam */
            Filter filter = mainWindow.getSelectedFilter();
            filter.setImage(theImage);

            BufferedImage overlayImage = overlay.getImage();

            /** finds the values of the first column */
            for(int b=0;b<theImage.getHeight();b++) {
                if(overlayImage.getRGB(0,b) == OverlayPanel.BRUSH_COLOUR_ERASE) {
                    costsMatrix[0][b] = filter.getValue(0,b) + Integer.MIN_VALUE;
                } else if(overlayImage.getRGB(0,b) == OverlayPanel.BRUSH_COLOUR_PRESERVE) {
                    costsMatrix[0][b] = filter.getValue(0,b) + Integer.MAX_VALUE;
                } else {
                    costsMatrix[0][b] = filter.getValue(0,b);
                }
            }

            /** calculates the costs matrix */
            for(int a=1;a<theImage.getWidth();a++) {
                for(int b=0;b<theImage.getHeight();b++) {
                    /** we calculate differently on the edge than in the center */
                    if(b == 0) {
                        costsMatrix[a][b] = filter.getValue(a,b) + Math.min(costsMatrix[a-1][b],costsMatrix[a-1][b+1]);
                    } else if(b == theImage.getHeight() - 1) {
                        costsMatrix[a][b] = filter.getValue(a,b) + Math.min(costsMatrix[a-1][b],costsMatrix[a-1][b-1]);
                    } else {
                        costsMatrix[a][b] = filter.getValue(a,b) + min(costsMatrix[a-1][b-1],costsMatrix[a-1][b],costsMatrix[a-1][b+1]);
                    }
                    /** pays respect to our overlay for choosing values that we cant remove */
                    if(overlayImage.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_ERASE) {
                        costsMatrix[a][b] += Integer.MIN_VALUE;
                    } else if(overlayImage.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_PRESERVE) {
                        costsMatrix[a][b] += Integer.MAX_VALUE;
                    }
                }
            }

            /** marks the cheapest seams as used so a different seam is chosen */
            for(int a=heightIncrease*2;a>0;a--) {
                int lastIndex = 0;
                long bestCost = costsMatrix[theImage.getWidth()-1][0];
                for(int b=1;b<theImage.getHeight();b++) {
                    if(costsMatrix[theImage.getWidth()-1][b] < bestCost) {
                        bestCost = costsMatrix[theImage.getWidth()-1][b];
                        lastIndex = b;
                    }
                }

                costsMatrix[theImage.getWidth()-1][lastIndex] = Long.MAX_VALUE;

                /** goes up the matrix and finds the seam */
                for(int b=theImage.getWidth()-1;b>=0;b--) {
                    if(lastIndex == 0) {
                        if(costsMatrix[b][lastIndex] <= costsMatrix[b][lastIndex+1]) {
                            costsMatrix[b][lastIndex] = Long.MAX_VALUE;
                        } else {
                            costsMatrix[b][lastIndex+1] = Long.MAX_VALUE;
                            lastIndex++;
                        }
                    } else if(lastIndex == theImage.getHeight()-1) {
                        if(costsMatrix[b][lastIndex] <= costsMatrix[b][lastIndex-1]) {
                            costsMatrix[b][lastIndex] = Long.MAX_VALUE;
                        } else {
                            costsMatrix[b][lastIndex-1] = Long.MAX_VALUE;
                            lastIndex--;
                        }
                    } else {
                        if(costsMatrix[b][lastIndex] <= costsMatrix[b][lastIndex-1]) {
                            if(costsMatrix[b][lastIndex] <= costsMatrix[b][lastIndex+1]) {
                                costsMatrix[b][lastIndex] = Long.MAX_VALUE;
                            } else {
                                costsMatrix[b][lastIndex+1] = Long.MAX_VALUE;
                                lastIndex++;
                            }
                        } else {
                            if(costsMatrix[b][lastIndex-1] < costsMatrix[b][lastIndex+1]) {
                                costsMatrix[b][lastIndex-1] = Long.MAX_VALUE;
                                lastIndex--;
                            } else {
                                costsMatrix[b][lastIndex+1] = Long.MAX_VALUE;
                                lastIndex++;
                            }
                        }
                    }
                }
            }

            int lastIndex = 0;
            long bestCost = costsMatrix[theImage.getWidth()-1][0];
            for(int b=1;b<theImage.getHeight();b++) {
                if(costsMatrix[theImage.getWidth()-1][b] < bestCost) {
                    bestCost = costsMatrix[theImage.getWidth()-1][b];
                    lastIndex = b;
                }
            }

            costsMatrix[theImage.getWidth()-1][lastIndex] = Long.MIN_VALUE;

            /** goes up the matrix and finds the seam */
            for(int b=theImage.getWidth()-1;b>=0;b--) {
                if(lastIndex == 0) {
                    if(costsMatrix[b][lastIndex] <= costsMatrix[b][lastIndex+1]) {
                        costsMatrix[b][lastIndex] = Long.MIN_VALUE;
                    } else {
                        costsMatrix[b][lastIndex+1] = Long.MIN_VALUE;
                        lastIndex++;
                    }
                } else if(lastIndex == theImage.getHeight()-1) {
                    if(costsMatrix[b][lastIndex] <= costsMatrix[b][lastIndex-1]) {
                        costsMatrix[b][lastIndex] = Long.MIN_VALUE;
                    } else {
                        costsMatrix[b][lastIndex-1] = Long.MIN_VALUE;
                        lastIndex--;
                    }
                } else {
                    if(costsMatrix[b][lastIndex] <= costsMatrix[b][lastIndex-1]) {
                        if(costsMatrix[b][lastIndex] <= costsMatrix[b][lastIndex+1]) {
                            costsMatrix[b][lastIndex] = Long.MIN_VALUE;
                        } else {
                            costsMatrix[b][lastIndex+1] = Long.MIN_VALUE;
                            lastIndex++;
                        }
                    } else {
                        if(costsMatrix[b][lastIndex-1] < costsMatrix[b][lastIndex+1]) {
                            costsMatrix[b][lastIndex-1] = Long.MIN_VALUE;
                            lastIndex--;
                        } else {
                            costsMatrix[b][lastIndex+1] = Long.MIN_VALUE;
                            lastIndex++;
                        }
                    }
                }
            }



            /** actually adds to height to the image, showing the added seam in magenta on the
             * preview and making the new image the image with an extra seam
             */
            for(int a=0;a<theImage.getWidth();a++) {
                int place = 0;
                for(int b=0;b<theImage.getHeight();b++) {
                    if(costsMatrix[a][b] == Long.MIN_VALUE) {
                        newImage.setRGB(a,place,theImage.getRGB(a,b));
                        newOverlay.setRGB(a,place,overlayImage.getRGB(a,b));
                        preview.setRGB(a,place++,theImage.getRGB(a,b));
                        if(b == theImage.getHeight()-1) {
                            newImage.setRGB(a,place,theImage.getRGB(a,b));
                        } else {
                            newImage.setRGB(a,place,getAveragePixel(theImage.getRGB(a,b),theImage.getRGB(a,b+1)));
                        }
                        preview.setRGB(a,place,MAGENTA);
                        newOverlay.setRGB(a,place++,overlayImage.getRGB(a,b));
                    } else {
                        preview.setRGB(a,place,theImage.getRGB(a,b));
                        newOverlay.setRGB(a,place,overlayImage.getRGB(a,b));
                        newImage.setRGB(a,place++,theImage.getRGB(a,b));
                    }
                }
            }

            /** draws the magenta seam */
            if(mainWindow.getPause() > 0 && !retargeting) {
                this.setContentPane(new ImagePanel(preview));
                this.pack();
            }

            /** draws the image with seam added */
            this.theImage = newImage;
            waitAndUpdateImage(newOverlay);
            heightIncrease++;
            // The counter resets once twice its value passes 80% of the new height, keeping the
            // next exclusion count at or below that share. For a height of 100, percent80 is 80
            // and the reset comes when heightIncrease reaches 41.
            int percent80 = (int)(theImage.getHeight()*.8);
            if(heightIncrease*2 > percent80)
                heightIncrease = 0;

        } catch(Exception e) {
            e.printStackTrace();
            System.exit(1);
        }

    }

    /** adds a vertical seam to the image */
    public void increaseWidth() {
        /** makes sure we are only doing one at a time and we have at least a width of 2 */
        if(isUpdating || theImage.getWidth() < 2)
            return;
        isUpdating = true;

        try {
            /** sets up a new image that is bigger than the old one */
            int height = theImage.getHeight();
            int width = theImage.getWidth()+1;
            BufferedImage preview = new BufferedImage(width,height,this.theImage.getType());
            BufferedImage newImage = new BufferedImage(width,height,this.theImage.getType());
            BufferedImage newOverlay = new BufferedImage(width,height,this.overlay.getImage().getType());

            /** costs matrix - used to keep track of energy cost of the seam(s) */
            long costsMatrix[][] = new long[theImage.getWidth()][theImage.getHeight()];

            /** sets which filter to use to calculate when choosing the seam */
            Filter filter = mainWindow.getSelectedFilter();
            filter.setImage(theImage);

            /** gets the image from the overlay */
            BufferedImage overlayImage = overlay.getImage();

            /** finds the values of the first row */
            for(int a=0;a<theImage.getWidth();a++) {
                if(overlayImage.getRGB(a,0) == OverlayPanel.BRUSH_COLOUR_ERASE) {
                    costsMatrix[a][0] = filter.getValue(a,0) + Integer.MIN_VALUE;
                } else if(overlayImage.getRGB(a,0) == OverlayPanel.BRUSH_COLOUR_PRESERVE) {
                    costsMatrix[a][0] = filter.getValue(a,0) + Integer.MAX_VALUE;
                } else {
                    costsMatrix[a][0] = filter.getValue(a,0);
                }
            }

            /** calculates the costs matrix */
            for(int b=1;b<theImage.getHeight();b++) {
                for(int a=0;a<theImage.getWidth();a++) {
                    /** we calculate differently on the edge than in the center */
                    if(a == 0) {
                        costsMatrix[a][b] = filter.getValue(a,b) + Math.min(costsMatrix[a][b-1],costsMatrix[a+1][b-1]);
                    } else if(a == theImage.getWidth() - 1) {
                        costsMatrix[a][b] = filter.getValue(a,b) + Math.min(costsMatrix[a][b-1],costsMatrix[a-1][b-1]);
                    } else {
                        costsMatrix[a][b] = filter.getValue(a,b) + min(costsMatrix[a-1][b-1],costsMatrix[a][b-1],costsMatrix[a+1][b-1]);
                    }
                    /** pays respect to our overlay for choosing values that we cant remove */
                    if(overlayImage.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_ERASE) {
                        costsMatrix[a][b] += Integer.MIN_VALUE;
                    } else if(overlayImage.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_PRESERVE) {
                        costsMatrix[a][b] += Integer.MAX_VALUE;
                    }
                }
            }

            /** marks the cheapest seams as used so a different seam is chosen */
            for(int a=widthIncrease*2;a>0;a--) {
                int lastIndex = 0;
                long bestCost = costsMatrix[0][theImage.getHeight()-1];
                for(int b=1;b<theImage.getWidth();b++) {
                    if(costsMatrix[b][theImage.getHeight()-1] < bestCost) {
                        bestCost = costsMatrix[b][theImage.getHeight()-1];
                        lastIndex = b;
                    }
                }

                costsMatrix[lastIndex][theImage.getHeight() - 1] = Long.MAX_VALUE;

                /** goes up the matrix and finds the seam */
                for(int b=theImage.getHeight()-1;b>=0;b--) {
                    if(lastIndex == 0) {
                        if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex+1][b]) {
                            costsMatrix[lastIndex][b] = Long.MAX_VALUE;
                        } else {
                            costsMatrix[lastIndex+1][b] = Long.MAX_VALUE;
                            lastIndex++;
                        }
                    } else if(lastIndex == theImage.getWidth()-1) {
                        if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex-1][b]) {
                            costsMatrix[lastIndex][b] = Long.MAX_VALUE;
                        } else {
                            costsMatrix[lastIndex-1][b] = Long.MAX_VALUE;
                            lastIndex--;
                        }
                    } else {
                        if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex-1][b]) {
                            if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex+1][b]) {
                                costsMatrix[lastIndex][b] = Long.MAX_VALUE;
                            } else {
                                costsMatrix[lastIndex+1][b] = Long.MAX_VALUE;
                                lastIndex++;
                            }
                        } else {
                            if(costsMatrix[lastIndex-1][b] < costsMatrix[lastIndex+1][b]) {
                                costsMatrix[lastIndex-1][b] = Long.MAX_VALUE;
                                lastIndex--;
                            } else {
                                costsMatrix[lastIndex+1][b] = Long.MAX_VALUE;
                                lastIndex++;
                            }
                        }
                    }
                }
            }

            int lastIndex = 0;
            long bestCost = costsMatrix[0][theImage.getHeight()-1];
            for(int b=1;b<theImage.getWidth();b++) {
                if(costsMatrix[b][theImage.getHeight()-1] < bestCost) {
                    bestCost = costsMatrix[b][theImage.getHeight()-1];
                    lastIndex = b;
                }
            }

            costsMatrix[lastIndex][theImage.getHeight() - 1] = Long.MIN_VALUE;

            /** goes up the matrix and finds the seam */
            for(int b=theImage.getHeight()-1;b>=0;b--) {
                if(lastIndex == 0) {
                    if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex+1][b]) {
                        costsMatrix[lastIndex][b] = Long.MIN_VALUE;
                    } else {
                        costsMatrix[lastIndex+1][b] = Long.MIN_VALUE;
                        lastIndex++;
                    }
                } else if(lastIndex == theImage.getWidth()-1) {
                    if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex-1][b]) {
                        costsMatrix[lastIndex][b] = Long.MIN_VALUE;
                    } else {
                        costsMatrix[lastIndex-1][b] = Long.MIN_VALUE;
                        lastIndex--;
                    }
                } else {
                    if(costsMatrix[lastIndex][b] < costsMatrix[lastIndex-1][b]) {
                        if(costsMatrix[lastIndex][b] <= costsMatrix[lastIndex+1][b]) {
                            costsMatrix[lastIndex][b] = Long.MIN_VALUE;
                        } else {
                            costsMatrix[lastIndex+1][b] = Long.MIN_VALUE;
                            lastIndex++;
                        }
                    } else {
                        if(costsMatrix[lastIndex-1][b] < costsMatrix[lastIndex+1][b]) {
                            costsMatrix[lastIndex-1][b] = Long.MIN_VALUE;
                            lastIndex--;
                        } else {
                            costsMatrix[lastIndex+1][b] = Long.MIN_VALUE;
                            lastIndex++;
                        }
                    }
                }
            }


            /** actually adds to width the image, showing the added seam in magenta on the
             * preview and making the new image the image with an extra seam
             */
            for(int b=0;b<theImage.getHeight();b++) {
                int place = 0;
                for(int a=0;a<theImage.getWidth();a++) {
                    if(costsMatrix[a][b] == Long.MIN_VALUE) {
                        preview.setRGB(place,b,MAGENTA);
                        newOverlay.setRGB(place,b,overlayImage.getRGB(a,b));
                        newImage.setRGB(place++,b,theImage.getRGB(a,b));
                        if(a == theImage.getWidth() - 1) {
                            newImage.setRGB(place,b,theImage.getRGB(a,b));
                        } else {
                            newImage.setRGB(place,b,getAveragePixel(theImage.getRGB(a,b),theImage.getRGB(a+1,b)));
                        }
                        newOverlay.setRGB(place,b,overlayImage.getRGB(a,b));
                        preview.setRGB(place++,b,MAGENTA);
                    } else {
                        preview.setRGB(place,b,theImage.getRGB(a,b));
                        newOverlay.setRGB(place,b,overlayImage.getRGB(a,b));
                        newImage.setRGB(place++,b,theImage.getRGB(a,b));
                    }
                }
            }

            /** draws the magenta seam */
            if(mainWindow.getPause() > 0 && !retargeting) {
                this.setContentPane(new ImagePanel(preview));
                this.pack();
            }

            /** draws the image with seam added */
            this.theImage = newImage;
            waitAndUpdateImage(newOverlay);
            widthIncrease++;
            // Same reset rule as increaseHeight. For a width of 50, percent80 is 40, and
            // widthIncrease returns to 0 when it reaches 21.
            int percent80 = (int)(theImage.getWidth()*.8);
            if(widthIncrease*2 > percent80)
                widthIncrease = 0;

        } catch(Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Counts every column and every row holding at least one overlay pixel in the erase colour,
     * then retargets to the size left after removing that many of each. A 3×2 marked block in a
     * 100×80 image gives retarget(97, 78). Does nothing while a step is running, as the overlay
     * then still has the size of the image before it.
     */
    public void eraseRegion(boolean threaded) {
        if(isUpdating)
            return;
        BufferedImage overlay = this.overlay.getImage();
        boolean[] colsToErase = new boolean[theImage.getWidth()];
        for(int a=0;a<colsToErase.length;a++)
            colsToErase[a] = false;
        for(int b=0;b<theImage.getHeight();b++)
        {
            for(int a=0;a<theImage.getWidth();a++)
            {
                if(overlay.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_ERASE)
                {
                    colsToErase[a] = true;
                }
            }
        }
        int numToRemoveW = 0;
        for(int a=0;a<colsToErase.length;a++)
        {
            if(colsToErase[a])
                numToRemoveW++;
        }
        boolean[] rowsToErase = new boolean[theImage.getHeight()];
        for(int a=0;a<rowsToErase.length;a++)
            rowsToErase[a] = false;
        for(int a=0;a<theImage.getWidth();a++)
        {
            for(int b=0;b<theImage.getHeight();b++)
            {
                if(overlay.getRGB(a,b) == OverlayPanel.BRUSH_COLOUR_ERASE)
                {
                    rowsToErase[b] = true;
                }
            }
        }
        int numToRemoveH = 0;
        for(int a=0;a<rowsToErase.length;a++)
        {
            if(rowsToErase[a])
                numToRemoveH++;
        }
        retarget(theImage.getWidth()-numToRemoveW,theImage.getHeight()-numToRemoveH);
    }

    /**
     * Reaches width × height through single-seam steps. A positive change count removes seams and
     * a negative one inserts them. A target of 2 or less in either dimension, or a call while a
     * step is running, does nothing.
     */
    public void retarget(int width, int height) {
        /** makes sure we are only doing one at a time and the target width and height are above 2 */
        if(isUpdating || width <= 2 || height <= 2)
            return;

        int wChanges = theImage.getWidth()-width;
        int hChanges = theImage.getHeight()-height;
        int totalChanges = Math.abs(wChanges) + Math.abs(hChanges);
        // Set only while more than one step remains. While it is set, each step swaps the overlay
        // at once and clears isUpdating before it returns. That is what lets the next step in the
        // loop run instead of returning early on the guard. The last (or only) step previews and
        // repaints.
        retargeting = totalChanges > 1;
        // When hChanges is 0 this division gives Infinity. Casting Infinity to int yields
        // Integer.MAX_VALUE, so the width batch is limited only by wChanges reaching 0. When
        // wChanges is 0 the same happens to changeH through 1/ratio. When both are 0 the result is
        // NaN, but the loop below never runs.
        double ratio = (double) Math.abs(wChanges) / Math.abs(hChanges);
        int changeW = 1;
        int changeH = 1;
        // The larger side moves in batches, one step of the other side between them. wChanges 6
        // and hChanges 2 give ratio 3.0, so 3 width steps then 1 height step per pass. wChanges 2
        // and hChanges 5 give ratio 0.4, so changeH is floor(2.5) = 2.
        if(ratio < 1){
            changeW = 1;
            changeH = (int)(Math.floor(1/ratio));
        } else {
            changeW = (int)(Math.floor(ratio));
            changeH = 1;
        }
        while(totalChanges >  0) {
            for(int a=0;a<changeW && Math.abs(wChanges) != 0;a++)
            {
                if(wChanges > 0)
                {
                    decreaseWidth();
                    wChanges--;
                }
                else
                {
                    increaseWidth();
                    wChanges++;
                }
                totalChanges = Math.abs(wChanges) + Math.abs(hChanges);
                // When only one change remains, retargeting is cleared. That last step then shows
                // the preview, pauses and repaints in waitAndUpdateImage. Earlier steps skip all
                // three.
                if(totalChanges == 1)
                    retargeting = false;
            }
            for(int b=0;b<changeH && Math.abs(hChanges) != 0;b++)
            {
                if(hChanges > 0)
                {
                    decreaseHeight();
                    hChanges--;
                }
                else
                {
                    increaseHeight();
                    hChanges++;
                }
                totalChanges = Math.abs(wChanges) + Math.abs(hChanges);
                if(totalChanges == 1)
                    retargeting = false;
            }
        }
        // isUpdating stays set until the last step's update has shown its result.
    }

    private void waitAndUpdateImage(final BufferedImage newOverlay) {
        // During a retarget, the overlay is replaced right away with no pause or repaint, and
        // isUpdating is released so the caller's next step is accepted.
        if(retargeting) {
            overlay = new OverlayPanel(newOverlay,overlay.getBrushSize(),overlay.getBrush());
            isUpdating = false;
            return;
        }

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The sleep keeps the magenta preview set by the caller on screen for
                    // getPause() milliseconds. isUpdating stays true until after the rebuild, so
                    // step requests made during the pause are ignored.
                    Thread.sleep(mainWindow.getPause());
                    ImagePanel panel = new ImagePanel(theImage);
                    // The overlay is rebuilt from the resized overlay image so painted marks stay
                    // over the same pixels. Brush size and type carry over.
                    overlay = new OverlayPanel(newOverlay,overlay.getBrushSize(),overlay.getBrush());
                    JPanel allPanel = new JPanel();
                    allPanel.setLayout(new OverlayLayout(allPanel));
                    allPanel.add(overlay);
                    allPanel.add(panel);
                    allPanel.setPreferredSize(new Dimension(theImage.getWidth(),theImage.getHeight()));
                    setContentPane(allPanel);
                    pack();

                    // Keeps the main window's reported size in step with the image now shown.
                    mainWindow.setImageSize(theImage.getWidth(),theImage.getHeight());

                    isUpdating = false;
                } catch(Exception e) {
                    e.printStackTrace();
                    System.exit(1);
                }
            }
        };
        t.start();
    }

    /** gets the average of two pixels
     *
     * @param pixel1 the first pixel to be averaged
     * @param pixel2 the second pixel to be averaged
     * @return the average of pixel1 and pixel2
     */
    private int getAveragePixel(int pixel1, int pixel2) {
        // Each channel, alpha included, is the truncated mean. Red values 200 and 101 give
        // 301 / 2 = 150.
        int newP = 0;
        int newAlpha = (getAlpha(pixel1) + getAlpha(pixel2))/2;
        int newRed = (getRed(pixel1) + getRed(pixel2))/2;
        int newGreen = (getGreen(pixel1) + getGreen(pixel2))/2;
        int newBlue = (getBlue(pixel1) + getBlue(pixel2))/2;
        newP = newAlpha & 0xFF;
        newP = newP << 8;
        newP = newP | (newRed & 0xFF);
        newP = newP << 8;
        newP = newP | (newGreen & 0xFF);
        newP = newP << 8;
        newP = newP | (newBlue & 0xFF);
        return newP;
    }

    /** gets the value of the alpha in a pixel
     * @param pixel the pixel to get the value of
     * @return returns the value of the alpha in pixel
     */
    protected int getAlpha(int pixel) {
        return (pixel >> 24) & 0x000000FF;
    }

    /** gets the value of the red in a pixel
     * @param pixel the pixel to get the value of
     * @return returns the value of the red in pixel
     */
    protected int getRed(int pixel) {
        return (pixel >> 16) & 0x000000FF;
    }

    /** gets the value of the green in a pixel
     * @param pixel the pixel to get the value of
     * @return returns the value of the green in pixel
     */
    protected int getGreen(int pixel) {
        return (pixel>>8) & 0x000000FF;
    }

    /** gets the value of the blue in a pixel
     * @param pixel the pixel to get the value of
     * @return returns the value of the blue in pixel
     */
    protected int getBlue(int pixel) {
        return pixel & 0x000000FF;
    }

    /** sets the brush size for the overlay
     *
     * @param brushSize sets the brush size to whatever this param is
     */
    public void setBrushSize(int brushSize) {
        overlay.setBrushSize(brushSize);
    }

    /** sets the brush type for the overlay
     *
     * @param brush sets the brush type to whatever this param is
     */
    public void setBrushType(int brush) {
        overlay.setBrush(brush);
    }

    /** clears the overlay
     */
    public void clearBrushes() {
        // Replaces the overlay with a blank one at the current image size, keeping brush type and
        // size. The layered pane is rebuilt in the same order as the constructor so the overlay
        // stays on top.
        ImagePanel panel = new ImagePanel(theImage);
        OverlayPanel temp = new OverlayPanel(theImage.getWidth(),theImage.getHeight());
        temp.setBrush(overlay.getBrush());
        temp.setBrushSize(overlay.getBrushSize());
        overlay = temp;
        JPanel allPanel = new JPanel();
        allPanel.setLayout(new OverlayLayout(allPanel));
        allPanel.add(overlay);
        allPanel.add(panel);
        allPanel.setPreferredSize(new Dimension(theImage.getWidth(),theImage.getHeight()));
        this.setContentPane(allPanel);
        this.pack();
    }


}
