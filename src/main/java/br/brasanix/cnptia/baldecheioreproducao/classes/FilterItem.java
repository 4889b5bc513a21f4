package br.brasanix.cnptia.baldecheioreproducao.classes;

/**
 * Item de filtro: um estado (ou classe de peso) com o seu título, o seu ícone e a marcação
 * de selecionado.
 */
public class FilterItem {

    private String titulo;
    private int estado;
    private int icon;
    private boolean selected;

    public FilterItem(String titulo, int estado, int icon) {
        this.titulo = titulo;
        this.estado = estado;
        this.icon = icon;
    }

    public String getTitulo() {
        return titulo;
    }

    public int getEstado() {
        return estado;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
