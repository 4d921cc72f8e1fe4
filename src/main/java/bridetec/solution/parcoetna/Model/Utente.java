/*
 * The signed-in user's account record: id, login, email, names, display name, status and
 * registration time. AccountTest checks that sign-in fills id, first_name and user_registered from
 * the server's user. user_registered is parsed from a date string such as 2020-01-02 13:14:15.
 */
package bridetec.solution.parcoetna.Model;

import java.util.Date;

public class Utente {

    int id;
    String user_login;
    String user_pass;
    String user_nicename;
    String user_email;
    /**
     * This field has no getter; AccountTest reads it through reflection.
     */
    Date user_registered;
    int user_status;
    String display_name;
    String first_name;
    String last_name;

    /**
     * Ints start at 0 and references at null, so an unset id reads as 0.
     */
    public Utente() { }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    public String getUser_pass() {
        return user_pass;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_registered(Date user_registered) {
        this.user_registered = user_registered;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }
}
