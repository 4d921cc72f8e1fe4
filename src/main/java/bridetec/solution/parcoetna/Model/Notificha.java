/*
 * One notification as Notifiche builds it from the server: its text and the moment parsed from the
 * reply's date string.
 */
package bridetec.solution.parcoetna.Model;

import java.util.Date;

public class Notificha {

    String contenuto;
    Date data;

    public Notificha() { }

    public String getContenuto() {
        return contenuto;
    }

    public void setContenuto(String contenuto) {
        this.contenuto = contenuto;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }
}
