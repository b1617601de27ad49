/*
 * Holds one book row as strings: id, academy_id, book_name, a single cover_image, status and three
 * counts. Nothing is converted, so noteNum, comment_num and exceptional_num must be parsed, with
 * null handled, before arithmetic, and string order puts "10" before "9". Unlike BookBean, the
 * book's id is held in a field named id rather than book_id.
 */
package com.priterix.bookstore.bean;

public class BookStoreBookListBean {
    private String id;
    private String academy_id;
    private String book_name;
    /**
     * A single string here, unlike the cover lists in BookInfo and GetNotesList entries.
     */
    private String cover_image;
    private String status;
    private String noteNum;
    private String comment_num;
    private String exceptional_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAcademy_id() {
        return academy_id;
    }

    public void setAcademy_id(String academy_id) {
        this.academy_id = academy_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getCover_image() {
        return cover_image;
    }

    public void setCover_image(String cover_image) {
        this.cover_image = cover_image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(String noteNum) {
        this.noteNum = noteNum;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getExceptional_num() {
        return exceptional_num;
    }

    public void setExceptional_num(String exceptional_num) {
        this.exceptional_num = exceptional_num;
    }
}
