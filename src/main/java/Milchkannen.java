/*
 * Animates the three-jug milk puzzle as an applet: jugs of 3, 5 and 8 liters start empty, empty
 * and full, and the player pours milk between them until one holds 4 liters. Pressing the mouse
 * over one jug and releasing over another stores the source and target, lets konstanteWerte fix
 * the path and timing of the pour, and sets on. A background thread then repaints into an
 * offscreen image every 50 ms and advances zeit. From zeit, paint (through aktuelleWerte) derives
 * the lifted jug's position, its tilt and both levels before drawing tilted or upright jugs and
 * the stream. When a pour ends with a jug at exactly 4 liters, fertig is set, a flashing
 * congratulation is drawn and the next click restarts; the thread, paint and the mouse handler
 * share these fields and synchronize on the applet.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class Milchkannen extends Applet implements Runnable
{
    int width,height;
    Graphics screen;
    Graphics buffer;
    /**
     * Offscreen image that paint draws into first; run copies it to the screen with one drawImage,
     * so its frames appear whole.
     */
    Image offscreen;

    final Color bgColor = Color.blue;
    final Color mColor  = Color.white;
    Font fontH;
    Thread thr;
    /**
     * Seconds since the current pour started, advanced only while on is set and reset to 0 when a
     * pour ends; after the puzzle is solved it keeps counting to drive gratulation.
     */
    double zeit;
    /**
     * on runs the clock and blocks new selections; fertig marks that some jug held exactly 4
     * liters at rest.
     */
    boolean on,fertig;
    /**
     * Reused outlines with 9 and 5 vertices; the tilt painters overwrite their vertex arrays in
     * place each frame.
     */
    Polygon kanne,milch;

    final int radius = 20;
    final int dicke  = 5;
    /**
     * Example: the 8-liter jug is 120 px deep inside.
     */
    final int pixelProLiter = 15;

    /**
     * Capacities indexed 0 to 2 from left to right; upright jug i is centered at x = 100 + 150*i.
     */
    final double[] max = {3.0,5.0,8.0};
    double[] fuellstand;
    /**
     * Source and target jug indices, -1 when nothing is selected.
     */
    int kanne1,kanne2;
    double fuellQuelle,fuellZiel;
    /**
     * -1 pours to the left, +1 to the right, 0 before the first pour.
     */
    int richtung;
    /**
     * dauer1 is the lift and return time in seconds; dauer2 is the pouring time, equal to the
     * liters poured, because levels move one liter per second.
     */
    double dauer1,dauer2;
    /**
     * Current rim point of the moving jug, interpolated between rest position A and pouring
     * position B.
     */
    int xBP,yBP;
	int xA,yA,xB,yB;
    /**
     * alpha1 is the tilt at which the source first reaches the lip, alpha3 the tilt after pouring;
     * omega1 and omega3 spread each over dauer1 seconds.
     */
    double alpha1,alpha3,omega1,omega3;
    double alpha;
    final int unten = 40;
    Color[] col;    

    public void init()
    {
        width = getSize().width;
        height= getSize().height;
        screen= getGraphics();
        offscreen=createImage(width,height);
        buffer = offscreen.getGraphics();

        fontH = new Font("Helvetica", Font.BOLD, 12);

        fuellstand = new double[3];

        kanne = new Polygon();
        // addPoint only sizes the polygons; setzePunkt writes the real coordinates later.
        for(int i=0; i<9;i++) kanne.addPoint(0,0);
        milch = new Polygon();
        for(int i=0;i<5;i++) milch.addPoint(0,0);

        col = new Color[6];
        col[0] = Color.red; col[1] = Color.orange; col[2] = Color.black;
        col[3] = Color.green;col[4]= Color.magenta;col[5] = Color.white;
        addMouseListener(new MHandler(this)); // Starte MausAbhoerung
    }

    public void start()
    {
        fertig = false;
        on = false;
        zeit = 0.0;
        fuellstand[1] = fuellstand[0] = 0.0;
        fuellstand[2] = 8.0;
        kanne2 = kanne1 = -1;
        thr = new Thread(this);
        thr.start();
    }

    public void stop(){
        thr.stop();
        thr=null;
    }

    public void run(){ // Animationskern
        long t0 = System.currentTimeMillis();
        // Runs until stop: paint the frame, show it, sleep 50 ms, then add the measured wall time
        // to zeit.
        while(true){
            paint(buffer);
            screen.drawImage(offscreen,0,0,this);
            try{
                Thread.sleep(50); // Bild alle 50ms
            } catch(InterruptedException ie){/*sollte nie auftreten*/}            
            long t1 = System.currentTimeMillis();
            // t0 moves forward even while on is false, so paused time is never added later.
            synchronized(this){ if(on) zeit += (t1-t0)/1000.0; } // Zeit in Sekunden
            t0=t1;
        }
    }

    // Milchkannen senkrecht auf dem Boden, x= xPos. Kannenboden, y=yPos Oberkante

    void zeichneKanneSenkrecht(Graphics g,double max,double fuell,int x,int y){
        // Callers pass the rim point, so subtracting richtung*radius recovers the center; a
        // 3-liter jug holding 2 liters gets 45 px walls and a 30 px milk block.
        int x1 = x - richtung*radius;
        int hMax = (int)(max*pixelProLiter+0.5);
        int hFuell= (int)(fuell*pixelProLiter+0.5);
        g.setColor(Color.black);
        g.fillRect(x1-radius-dicke,y+hMax,2*radius+2*dicke,dicke); // Boden
        g.fillRect(x1-radius-dicke,y,dicke,hMax); // links
        g.fillRect(x1+radius,y,dicke,hMax); // rechts

        g.setColor(mColor);
        g.fillRect(x1-radius,y+hMax-hFuell,2*radius,hFuell);
    }

    /**
     * Adding 0.5 before truncation rounds non-negative coordinates to the nearest pixel.
     */
    void setzePunkt(Polygon p, int i,double x,double y){
        int x1 = (int)(x+0.5);
        int y1 = (int)(y+0.5);
        p.xpoints[i] = x1;
        p.ypoints[i] = y1;
    }

    /**
     * Copies a jug vertex so the milk edge lies exactly on the wall.
     */
    void setzePunkt(Polygon pneu,int ineu,Polygon palt,int ialt){
        pneu.xpoints[ineu]=palt.xpoints[ialt];
        pneu.ypoints[ineu]=palt.ypoints[ialt];
    }
    // Milchkannen gekippt nach links

    void zeichneKanneLinks(Graphics g, double max,double fuell,
                               int x, int y,double alpha){
        // Anchor (x,y) is the inner top rim on the left, the lip the milk pours from; the outline
        // steps outward, down, across, up and back along the inner wall, each step rotated by
        // alpha.
        double x1 = x;
        double y1 = y;
        int hMax = (int)(max*pixelProLiter+0.5);
        int hFuell= (int)(fuell*pixelProLiter+0.5);
        double sinA = Math.sin(alpha);
        double cosA = Math.cos(alpha);
        double tanA = Math.tan(alpha);
        // Keeps the milk area equal to the upright 2*radius*hFuell: a right triangle with legs
        // rand and rand*tanA has that area; hFuell 30 at 45 degrees gives rand about 49.
        double rand = 2*Math.sqrt(hFuell*radius/tanA); // Breite der Milch am Boden
        double randHoehe = rand*tanA;

        // Boden
        setzePunkt(kanne,0,x1,y1);
        setzePunkt(kanne,8,x1,y1); 
        // UK links
        double x2 = x1 - dicke * cosA;
        double y2 = y1 + dicke * sinA;
        setzePunkt(kanne,1,x2,y2);
        // Oben links
        x1 = x2 + (hMax+dicke) * sinA; 
        y1 = y2 + (hMax+dicke) * cosA; 
        setzePunkt(kanne,2,x1,y1);
        // Oben rechts
        x2 = x1 + (2*radius + 2*dicke) * cosA; 
        y2 = y1 - (2*radius + 2*dicke) * sinA;
        setzePunkt(kanne,3,x2,y2);
        // UK rechts
        x1 = x2 - (hMax+dicke) * sinA; 
        y1 = y2 - (hMax+dicke) * cosA; 
        setzePunkt(kanne,4,x1,y1);
        // Innen rechts
        x2 = x1 - dicke * cosA;
        y2 = y1 + dicke * sinA;
        setzePunkt(kanne,5,x2,y2);
        // Innen links
        x1 = x2 + hMax * sinA; 
        y1 = y2 + hMax * cosA; 
        setzePunkt(kanne,6,x1,y1);
        // Innen unten
        x2 = x1 - 2*radius*cosA; 
        y2 = y1 + 2*radius*sinA;
        setzePunkt(kanne,7,x2,y2);
        g.setColor(Color.black);
        g.fillPolygon(kanne);

        // A triangle wider than the 40 px bottom cannot fit, so the milk becomes a quadrilateral
        // whose horizontal surface crosses the jug axis at depth hMax-hFuell, widened by 1/cosA.
        if(rand > 2*radius){ // Milch bis nach links oben
            x1 = x + radius * cosA + (hMax-hFuell)*sinA;
            y1 = y - radius * sinA + (hMax-hFuell)*cosA;          
            setzePunkt(milch,3,x1 + radius/cosA,y1);
            setzePunkt(milch,0,x1 - radius/cosA,y1);
            setzePunkt(milch,4,x1 - radius/cosA,y1);
        setzePunkt(milch,1,kanne,7);
        setzePunkt(milch,2,kanne,6);
        }
        else{ // Milch nur im Boden
            // Triangle case: apex on the lip wall randHoehe above inner corner 7, third corner
            // rand along the bottom; vertices 0, 3 and 4 coincide, so the five-point polygon
            // collapses.
            x1 = x + (hMax-randHoehe)*sinA;
            y1 = y + (hMax-randHoehe)*cosA;
            setzePunkt(milch,0,x1,y1);
            setzePunkt(milch,3,x1,y1);
            setzePunkt(milch,4,x1,y1);
            setzePunkt(milch,1,kanne,7);
            x2 = kanne.xpoints[7] + rand*cosA;
            y2 = kanne.ypoints[7] - rand*sinA;
            setzePunkt(milch,2,x2,y2);
            }     
        g.setColor(mColor);
        g.fillPolygon(milch);
    }

    // Milchkannen gekippt nach rechts
    
    void zeichneKanneRechts(Graphics g, double max,double fuell,
                               int x, int y,double alpha){
        // Mirror of zeichneKanneLinks with the anchor at the inner top right rim; vertices 1 and 2
        // are the inner bottom corners the milk uses.
        double x1 = x;
        double y1 = y;
        int hMax = (int)(max*pixelProLiter+0.5);
        int hFuell= (int)(fuell*pixelProLiter+0.5);
        double sinA = Math.sin(alpha);
        double cosA = Math.cos(alpha);
        double tanA = Math.tan(alpha);
        double rand = 2*Math.sqrt(hFuell*radius/tanA); // Breite der Milch am Boden
        double randHoehe = rand*tanA;

        // Boden
        setzePunkt(kanne,0,x1,y1);
        setzePunkt(kanne,8,x1,y1); 

        // UK links
        x1 = x - hMax * sinA; 
        y1 = y + hMax * cosA;  
        setzePunkt(kanne,1,x1,y1);
        // Oben links
        x1 = x1 - 2*radius*cosA; 
        y1 = y1 - 2*radius*sinA;
        setzePunkt(kanne,2,x1,y1);

        // Oben rechts
        x1 = x1 + hMax * sinA; 
        y1 = y1 - hMax * cosA; 
        setzePunkt(kanne,3,x1,y1);

        // UK rechts
        x1 = x1 - dicke*cosA;
        y1 = y1 - dicke*sinA;      
        setzePunkt(kanne,4,x1,y1);
        // Innen rechts
        x1 = x1 - (hMax + dicke) * sinA; 
        y1 = y1 + (hMax + dicke) * cosA;          
        setzePunkt(kanne,5,x1,y1);
        // Innen links
        x1 = x1 + (2*radius + 2*dicke) * cosA;
        y1 = y1 + (2*radius + 2*dicke) * sinA;          
        setzePunkt(kanne,6,x1,y1);
        // Innen unten
        x1 = x1 + (hMax+dicke) * sinA; 
        y1 = y1 - (hMax+dicke) * cosA;                
        setzePunkt(kanne,7,x1,y1);

        g.setColor(Color.black);
        g.fillPolygon(kanne);

        if(rand > 2*radius){ // Milch bis nach links oben
            x1 = x - radius * cosA - (hMax-hFuell)*sinA;
            y1 = y - radius * sinA + (hMax-hFuell)*cosA;          
            setzePunkt(milch,1,x1 - radius/cosA,y1);
            setzePunkt(milch,0,x1 + radius/cosA,y1);
            setzePunkt(milch,4,x1 + radius/cosA,y1);
        setzePunkt(milch,2,kanne,2);
        setzePunkt(milch,3,kanne,1);
        }
        else{ // Milch nur im Boden
            x1 = x - (hMax-randHoehe)*sinA;
            y1 = y + (hMax-randHoehe)*cosA;
            setzePunkt(milch,0,x1,y1);
            setzePunkt(milch,3,x1,y1);
            setzePunkt(milch,4,x1,y1);

            double x2 = kanne.xpoints[1] - rand*cosA;
            double y2 = kanne.ypoints[1] - rand*sinA;
            setzePunkt(milch,1,x2,y2);
            setzePunkt(milch,2,kanne,1);
            }     
        g.setColor(mColor);
        g.fillPolygon(milch);
    }

    /**
     * Draws the stream as a parabola from the lip: x moves one pixel per step in richtung while y
     * drops by i*i; three parallel lines give it width, in the colour left by the milk fill.
     */
    void ausgiessen(Graphics g,int xb,int yb){
        int x1 = xb;
        int y1 = yb;
        int i=1;
        int x2,y2;
        while(true){
        x2 = xb + richtung*i;
        y2 = yb + i*i;
        // The clamped height lies below the break limit, so the loop ends on the step that reaches
        // the shelf.
        if(y2> height-unten-dicke-1) y2= height-unten-dicke-1;
        g.drawLine(x1,y1,x2,y2); // dicker Strahl Milch
        g.drawLine(x1+richtung,y1,x2+richtung,y2);
        g.drawLine(x1+2*richtung,y1,x2+2*richtung,y2);
        x1 = x2;
        y1 = y2;
        if (y1 > height-10-unten) break;
        i = i+1;
        }
    }

    /**
     * Fixes path and timing of one pour from fuellQuelle, fuellZiel and the two indices;
     * aktuelleWerte reads these fields once on is set.
     */
    void konstanteWerte(){
        double maxA = max[kanne1];
        if(kanne2<kanne1) richtung = -1;
        else if (kanne2>kanne1) richtung = 1;
        else on =false;
        // A is the source's rim at rest; B hovers over the target, half a radius back toward the
        // source and above its top by the source height plus radius.
        xA = 100+kanne1*150+richtung*radius;
        yA = (int)(height-unten-dicke-maxA*pixelProLiter+0.5);
        xB = 100+kanne2*150-richtung*radius/2;
        yB = (int)(height-unten-dicke-max[kanne2]*pixelProLiter-maxA*pixelProLiter-radius+0.5);
        if(Math.abs(kanne1-kanne2)==1) dauer1 = 2;
        else dauer1 = 3;
        // Pours until the source is empty or the target full; 8 liters into an empty 5-liter jug
        // gives dauer2 = 5.
        if(fuellQuelle<= max[kanne2]-fuellZiel) dauer2 = fuellQuelle; // voller Ausguss
        else dauer2 = max[kanne2]-fuellZiel; // unvollst. Ausguss
        if(dauer2 == 0.0) on = false; // Kein Platz im ZielGefaess
        // Tilt at which the surface touches the lip: under half full the milk is a triangle,
        // otherwise tan is the empty height over radius; a 3-liter jug with 1 liter gives
        // atan(135/80), about 59 degrees.
        if(fuellQuelle<maxA/2) alpha1=Math.atan(maxA*maxA*pixelProLiter/(4*radius*fuellQuelle));
        else alpha1 = Math.atan((maxA*pixelProLiter-fuellQuelle*pixelProLiter)/radius);
        omega1 = alpha1/dauer1;
        // An emptied source divides by zero here, and atan of the infinite result gives 90
        // degrees.
        if(fuellQuelle-dauer2<maxA/2) alpha3=Math.atan(maxA*maxA*pixelProLiter/(4*radius*(fuellQuelle-dauer2)));
        else alpha3 = Math.atan((maxA*pixelProLiter-(fuellQuelle-dauer2)*pixelProLiter)/radius);
        omega3 = alpha3/dauer1;
    }

    void aktuelleWerte(){
        // delta*(1-delta) peaks at 0.25, so the jug arcs 40 px above the straight path, or 70 px
        // between the outer jugs.
        int bogen = 160;
        if(Math.abs(kanne1-kanne2)==2) bogen = 280;       
        if(zeit<dauer1){// Anheben der Kanne1
            double d = dauer1;
            double z = zeit;
            double delta = z/d;
            xBP = xA + (int)((xB-xA)*delta+0.5);
			yBP = yA+ (int)((yB-yA)*delta- delta*(1-delta)*bogen +0.5);
            alpha = omega1*z;
            return;
        }
        else if (zeit<dauer1 + dauer2){ // Ausgiessen         
            // Recomputing the tilt from the remaining milk keeps the surface at the lip throughout
            // the pour.
            double maxA = max[kanne1];
            double rest = fuellstand[kanne1] = fuellQuelle - (zeit - dauer1);
            fuellstand[kanne2] =  fuellZiel+(zeit-dauer1);
            if (rest < maxA/2) alpha = Math.atan((maxA*maxA*pixelProLiter)/(4*radius*rest));
            else alpha = Math.atan((maxA*pixelProLiter-rest*pixelProLiter)/radius);
            return;
        }
        else if (zeit < 2*dauer1 + dauer2){
            fuellstand[kanne1] = fuellQuelle - dauer2;
            fuellstand[kanne2] = fuellZiel+ dauer2;
            double d = dauer1;
            double z = zeit-d-dauer2;
            double delta = z/d;
            xBP = xB + (int)((xA-xB)*delta+0.5);
			yBP = yB+ (int)((yA-yB)*delta- delta*(1-delta)*bogen +0.5);
            alpha = omega3*(2*dauer1+dauer2-zeit);
            return;          
        }
        else{ // Ende des Vorgangs: Wieder unverrueckt und senkrecht          
            // Clearing zeit lets paint test the levels at rest; on stays set only once the puzzle
            // is solved.
            xBP=xA;
            yBP=yA;
            alpha = 0;
            if(!fertig) on=false;
            kanne2=kanne1=-1;
            zeit =0;
        }
    
    }
    void gratulation(Graphics g){
        // The cast happens before %, so the colours change once per second.
        int c = (int)zeit%6; // jede Sekunde andere Farben
        g.setColor(col[c]);
        g.fillRect(160,97, 180, 40);
        g.setColor(col[(c+1)%6]);
        g.drawString("Herzlichen Glückwunsch!",180,120);
        g.setColor(Color.black);
        g.drawRect(160,97, 180, 40);
        if(zeit>12){ // Neuer Start ist moeglich
            g.setColor(mColor);
            g.drawString("Wenn du das Spiel neu starten willst:",150,180);
            g.drawString("Ein Mausklick genügt!",150,200);
        }
    }

    // synchronized: run(), Neuzeichnen und Maus laufen in verschiedenen Threads ueber dieselben Werte
    public synchronized void paint(Graphics g)
    {
        // Advances the animation only while a pour runs and the puzzle is unsolved.
        g.setFont(fontH);
        g.setColor(bgColor);
        g.fillRect(0,0,width,height);

        g.setColor(Color.orange);
        g.fillRect(50,height-unten,width-100,10);
        g.setColor(Color.black);
        g.drawRect(50,height-unten,width-100,10);
        if(on && !fertig) aktuelleWerte();
        // The source is drawn tilted only while a target is set; all other jugs stand upright at
        // rest.
        for(int i=0;i<3;i++)
        if(i==kanne1 && kanne2!=-1){
            if(richtung==-1) zeichneKanneLinks(g,max[kanne1],fuellstand[kanne1],xBP,yBP,alpha); 
            if(richtung==1) zeichneKanneRechts(g,max[kanne1],fuellstand[kanne1],xBP,yBP,alpha);
            if (zeit > dauer1 && zeit < dauer1+ dauer2) ausgiessen(g,xBP,yBP); 
        }
        else zeichneKanneSenkrecht(g,max[i],fuellstand[i],100+i*150+richtung*radius,(int)(height-unten-dicke-max[i]*pixelProLiter+0.5));
        g.setColor(mColor);
        for(int i=0;i<3;i++){
            g.drawString((int)max[i] + " Liter",80+i*150,40);              
        }  
        for(int i=0;i<3;i++){ // Literzahl darunter
            g.setColor(mColor);
            g.drawString((int)(fuellstand[i]+0.5) + " Liter",80+i*150,350);          
            // zeit is 0.0 only at rest, so reaching 4 liters ends the game after the pour; on is
            // set again so the clock drives gratulation while fertig keeps aktuelleWerte from
            // running.
            if(fuellstand[i]==4.0 && zeit==0.0){
                fertig = true;
                on = true;
            }
        }
        if(fertig) gratulation(g);
    }

    static class MHandler extends MouseAdapter{
        private Milchkannen owner;

        public void mousePressed(MouseEvent e){ synchronized(owner){ // Kanne auswaehlen
			int x = e.getX();
            // Presses are ignored during a pour but accepted once solved, where they restart the
            // puzzle.
            if( owner.on && !owner.fertig) return;
			// Each jug reacts to a 40 px band around its center; pressing elsewhere clears the
			// selection.
			if(x>80 && x<120) owner.kanne1 = 0;
			else if(x>230 && x<270) owner.kanne1 = 1;
			else if(x>380 && x<420) owner.kanne1 = 2;
			else owner.kanne2 = owner.kanne1 = -1;
            if(owner.fertig){ //Neuer Start moeglich
                owner.fertig =false;
                owner.on = false;                
                owner.zeit = 0.0;
                owner.fuellstand[1] =owner.fuellstand[0] = 0.0;
                owner.fuellstand[2] = 8.0;
            }
			// An empty jug cannot be a source; checked after a restart has reset the levels.
			if(owner.kanne1 !=-1 && owner.fuellstand[owner.kanne1] == 0.0) owner.kanne2 = owner.kanne1 = -1;
        }}

        public void mouseReleased(MouseEvent e){ synchronized(owner){ // Zielkanne auswaehlen
			int x = e.getX();
            // A restart press clears on, so its release can already start the first pour of the
            // new game.
            if(owner.on || owner.kanne1 == -1) return;
			if(x>80 && x<120) owner.kanne2 = 0;
			else if(x>230 && x<270) owner.kanne2 = 1;
			else if(x>380 && x<420) owner.kanne2 = 2;
			else owner.kanne2 = owner.kanne1 = -1;
			// Releasing on the source itself or on a full target cancels the whole selection.
			if(owner.kanne2==owner.kanne1) owner.kanne2 = owner.kanne1 = -1;
			if(owner.kanne2 !=-1 && owner.fuellstand[owner.kanne2] == owner.max[owner.kanne2])
                owner.kanne2 = owner.kanne1 = -1;
			// Levels are captured and konstanteWerte runs before on is set, so the clock starts
			// only once the timing is ready.
			if(owner.kanne1 !=-1 && owner.kanne2 !=-1){ // Initiere neue Animation
				owner.fuellQuelle = owner.fuellstand[owner.kanne1];
				owner.fuellZiel = owner.fuellstand[owner.kanne2];
                owner.konstanteWerte();
				owner.on = true;
			}          
        }}
        MHandler(Milchkannen m){
            owner = m;
        }    
    }
}
