/*
 * A plain bean of five strings filled from the profile reply's user_login, user_email, first_name,
 * last_name and avatar keys. The nome field holds the first name and cognome holds the last name.
 */
package bridetec.solution.parcoetna.Model;

/**
 * The signed-in user's profile as the server gives it, shown and changed on the Profilo screen.
 */
public class ProfiloUtente {

    String user_login;
    String email;
    String nome;
    String cognome;
    /**
     * The image URL, or the empty string when the user has none; Profilo then skips loading it.
     */
    String avatar;

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getCognome() {
        return cognome;
    }

    public void setCognome(String cognome) {
        this.cognome = cognome;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
