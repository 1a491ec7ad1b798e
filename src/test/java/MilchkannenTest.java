import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Erzeugt das Applet wie sein Host und treibt die Zeit selbst, so wie run() es tut.
class MilchkannenTest
{
    Frame rahmen;
    Milchkannen m;

    Milchkannen starteApplet() throws InterruptedException
    {
        rahmen = new Frame();
        m = new Milchkannen();
        rahmen.add(m);
        rahmen.addNotify(); // darstellbar, aber nicht gezeigt
        m.setSize(500,360);
        m.init();
        m.start();
        // Erst nach dem ersten Bild halten: stop() mitten im Laden der Schriften verdirbt sie.
        while(m.thr.getState() != Thread.State.TIMED_WAITING) Thread.sleep(5);
        return m;
    }

    @AfterEach
    void schliessen()
    {
        if(m.thr != null) m.stop();
        rahmen.dispose();
    }

    void maus(int id,int x)
    {
        // The y coordinate stays fixed, so only x picks a jug.
        m.dispatchEvent(new MouseEvent(m,id,System.currentTimeMillis(),0,x,250,1,false,MouseEvent.BUTTON1));
    }

    void ziehe(int von,int nach)
    {
        maus(MouseEvent.MOUSE_PRESSED,von);
        maus(MouseEvent.MOUSE_RELEASED,nach);
    }

    // Bild fuer Bild in 0.05 s Schritten, bis der Vorgang beendet ist
    void laufeBisEnde()
    {
        for(int i=0; m.kanne1 != -1; i++){
            assertTrue(i < 1000, "Vorgang endet nicht");
            m.paint(m.buffer);
            // Time advances only while on is set, and the cap of 1000 frames allows 50 s of
            // simulated time.
            if(m.on) m.zeit += 0.05;
        }
        // One more frame so the finished transfer is also drawn.
        m.paint(m.buffer);
    }

    void pruefeStand(double a,double b,double c)
    {
        // The levels are compared exactly, so a transfer must end on the exact values.
        assertArrayEquals(new double[]{a,b,c}, m.fuellstand);
    }

    @Test
    void startUndStop() throws Exception
    {
        starteApplet();
        pruefeStand(0,0,8);
        Thread t = m.thr;
        assertTrue(t.isAlive());
        m.stop();
        t.join(2000);
        assertFalse(t.isAlive());
    }

    @Test
    void umgiessen() throws Exception
    {
        // With the thread stopped, only the test advances zeit.
        starteApplet().stop();
        ziehe(400,100); // 8 -> 3: Ziel wird voll
        assertEquals(-1, m.richtung);
        assertEquals(3.0, m.dauer1); // ueber zwei Spalten
        assertEquals(3.0, m.dauer2);
        laufeBisEnde();
        pruefeStand(3,0,5);

        ziehe(100,250); // 3 -> 5: Quelle wird leer
        assertEquals(1, m.richtung);
        assertEquals(2.0, m.dauer1);
        laufeBisEnde();
        pruefeStand(0,3,5);
    }

    @Test
    void abgelehnteAuswahl() throws Exception
    {
        starteApplet().stop();
        m.fuellstand = new double[]{0,5,3};
        ziehe(100,400); // leere Kanne
        ziehe(400,400); // dieselbe Kanne
        ziehe(400,175); // neben allen Kannen
        ziehe(400,250); // volle Kanne
        assertFalse(m.on);
        assertEquals(-1, m.kanne1);
        pruefeStand(0,5,3);

        ziehe(400,100);
        // This press comes while the transfer runs, and source and target must stay as they were.
        maus(MouseEvent.MOUSE_PRESSED,250); // waehrend des Vorgangs
        assertEquals(2, m.kanne1);
        assertEquals(0, m.kanne2);
    }

    @Test
    void gewinnenUndNeustart() throws Exception
    {
        starteApplet().stop();
        m.fuellstand = new double[]{2,5,1};
        ziehe(250,100); // 5 -> 3
        laufeBisEnde();
        pruefeStand(3,4,1);
        assertTrue(m.fertig);
        assertTrue(m.on);
        // 260 frames of 0.05 s make 13 s, which is past the 12 s after which the hint appears.
        for(int i=0; i<260; i++){ // Glueckwunsch, nach 12 s der Hinweis
            m.paint(m.buffer);
            m.zeit += 0.05;
        }
        assertTrue(m.fertig);
        maus(MouseEvent.MOUSE_PRESSED,175);
        assertFalse(m.fertig);
        pruefeStand(0,0,8);
    }
}
